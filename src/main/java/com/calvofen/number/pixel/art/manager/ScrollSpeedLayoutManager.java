/*
 * Lays out a horizontal list and replaces smooth scrolling with a LinearSmoothScroller whose time
 * per pixel is scrollSpeed divided by the screen density. The scroller reads that speed when it is
 * created, so updateScrollSpeed affects only scrolls started after it runs. Calling
 * updateScrollSpeed makes the per-pixel time the same on every density.
 */
package com.calvofen.number.pixel.art.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Horizontal, non-reversed list whose smooth scrolls run at the speed held in scrollSpeed.
 */
public class ScrollSpeedLayoutManager extends LinearLayoutManager {

    /**
     * Kept only so updateScrollSpeed can read the display density.
     */
    private Context context;

    //需调整参数值
    private float scrollSpeed = 0.3f;

    public ScrollSpeedLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Built from the RecyclerView's context, whose display metrics are passed to
        // calculateSpeedPerPixel.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller asks the layout manager for the direction, so it can move toward a
                // target that is not laid out yet.
                return ScrollSpeedLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel, so a larger scrollSpeed scrolls slower.
                // With 0.3 and density 2 this gives 0.15 ms per pixel.
                return scrollSpeed / displayMetrics.density;
            }
        };
        // The target has to be set before startSmoothScroll, which then moves toward it.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void updateScrollSpeed() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float factor = displayMetrics.density;
        // This undoes the division above, so every screen gets 0.3 ms per pixel. For example,
        // density 3 gives 0.9 / 3. Calling it again does not compound, because it starts from the
        // constant.
        scrollSpeed = 0.3f * factor;
    }
}
