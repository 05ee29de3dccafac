/*
 * A RecyclerView whose intercept step claims a move only after the active pointer has travelled
 * past the touch slop along an axis the layout manager can scroll. A drag mostly along a
 * non-scrollable axis is not intercepted, so child views keep it. Down events record the active
 * pointer and its rounded position as the baseline. Move events compare the total offset from that
 * baseline with the slop and the scroll axes. touchSlop is kept in step with
 * setScrollingTouchSlop.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HorizontalRecyclerView extends RecyclerView {

    /**
     * -1 means no pointer is tracked yet. findPointerIndex then returns a negative index, and
     * moves are not intercepted.
     */
    private int activePointerId = -1;

    private int lastTouchX;
    private int lastTouchY;

    /**
     * The default slop is read when the field is initialized; setScrollingTouchSlop can replace it
     * later.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public HorizontalRecyclerView(Context context) {
        this(context,null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves touchSlop unchanged, although super still receives it.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        boolean ret = false;
        final int action = MotionEventCompat.getActionMasked(e);
        final int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
                ret = super.onInterceptTouchEvent(e);
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(e);
                // A newly pressed finger becomes the active pointer and resets the baseline to its
                // position.
                activePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
                lastTouchX = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                ret = super.onInterceptTouchEvent(e);
                break;

            case MotionEvent.ACTION_MOVE:
                pointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
                if (pointerIndex >= 0) {
                    final int x = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                    final int y = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                    // Once RecyclerView is already dragging, the decision is left to it.
                    if (getScrollState() != SCROLL_STATE_DRAGGING) {
                        // The baseline is not updated on moves, so dx and dy are the total offsets
                        // since the pointer went down.
                        final int dx = x - lastTouchX;
                        final int dy = y - lastTouchY;

                        boolean startScroll = false;

                        boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
                        boolean canScrollVertical = getLayoutManager().canScrollVertically();

                        // Example for a horizontal-only list with a slop of 16: dx 20 and dy 10 is
                        // intercepted, while dx 20 and dy 30 is not and stays with the children.
                        // When both axes can scroll, passing the slop on either axis is enough.
                        if (canScrollHorizontal && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertical)) {
                            startScroll = true;
                        }
                        if (canScrollVertical && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontal)) {
                            startScroll = true;
                        }

                        // Short-circuit evaluation means super never sees a move that stays below
                        // the threshold.
                        ret = startScroll && super.onInterceptTouchEvent(e);
                    }else {
                        ret = super.onInterceptTouchEvent(e);
                    }
                }
                break;

            default:
                // Up, cancel, pointer-up and any other actions go straight to RecyclerView.
                ret = super.onInterceptTouchEvent(e);
                break;
        }

        return ret;
    }
}
