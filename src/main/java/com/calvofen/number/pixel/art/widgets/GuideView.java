/*
 * A coaching overlay that darkens everything except a soft-edged circular hole over a target view.
 * It draws a white arrow to the left of the hole with a hint string above the arrow, and reports
 * taps. setView waits for the target to be laid out, then stores a square around its on-screen
 * center. onDraw cuts the hole out in an offscreen layer and moves textBounds to where the hint
 * was drawn. The gesture detector uses highlightRect and textBounds to tell the listener whether a
 * tap hit the hole or the hint. The arrow bitmap is recolored in initPaint, freed on detach and
 * rebuilt on reattach.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calvofen.number.pixel.art.app.DensityUtils;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class GuideView extends View {
    private Paint paint;
    private View targetView;
    private RectF highlightRect;
    private RectF canvasRect = new RectF();
    private BlurMaskFilter blurFilter;
    private PorterDuffXfermode clearMode;
    private Bitmap arrowBitmap;
    private String hintText;
    private Rect textBounds;
    private OnTargetTapListener listener;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(DensityUtils.dpToPx(16.0F));

        // The INNER blur softens the hole's edge with a 10px radius. SRC_OUT keeps the dark fill
        // only where the layer holds nothing, which is outside the circle.
        blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        textBounds = new Rect();
        hintText = getContext().getString(R.string.click_to_take_picture);
        // textBounds starts out as the text measured at the origin. onDraw overwrites it with the
        // on-screen box, so a tap before the first draw is tested against the origin-based box.
        paint.getTextBounds(hintText, 0, hintText.length(), textBounds);

        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.import_arrow);
        //替换颜色
        arrowBitmap = arrowBitmap.copy(Bitmap.Config.ARGB_4444, true);

        for (int x = 0; x < arrowBitmap.getWidth(); x++) {
            for (int y = 0; y < arrowBitmap.getHeight(); y++) {
                int color = arrowBitmap.getPixel(x, y);
                if (color != 0) {
                    arrowBitmap.setPixel(x, y, Color.WHITE);
                }
            }
        }
    }

    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(listener != null){
                int x = (int) e.getX();
                int y = (int) e.getY();
                // A tap counts as a hit if it falls inside the hole's bounding square (not just
                // the circle) or inside the hint's last drawn box. The listener hears about every
                // single tap, hit or miss.
                boolean inCircle = highlightRect != null ? highlightRect.contains(x, y) : false;
                boolean inRect = textBounds != null ? textBounds.contains(x, y) : false;
                listener.onTargetTapped(inCircle || inRect);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so views under the overlay receive none. Taps reach only the
        // listener.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setView(View targetView) {
        this.targetView = targetView;
        // Posting to the target runs this after the target's layout, so its size and location are
        // valid. The radius is half the shorter side: a 120x80 target at (300, 500) gives center
        // (360, 540), radius 40, and a square from 320 to 400 by 500 to 580. These screen
        // coordinates are used as this view's drawing coordinates, so the overlay is expected to
        // start at the screen's top-left corner.
        this.targetView.post(new Runnable() {
            @Override
            public void run() {
                int[] targetLocation = new int[2];
                GuideView.this.targetView.getLocationOnScreen(targetLocation);
                // Calculate the target view's center coordinates and radius
                float radius = Math.min(GuideView.this.targetView.getWidth(), GuideView.this.targetView.getHeight()) * 0.5f;
                int centerX = targetLocation[0] + GuideView.this.targetView.getWidth() / 2;
                int centerY = targetLocation[1] + GuideView.this.targetView.getHeight() / 2;

                // Create a rectangle around the circular window
                highlightRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetView == null || highlightRect == null) {
            return;
        }
        // Draw a semi-transparent black background around the circular window
        canvasRect.set(0, 0, getWidth(), getHeight());
        // The offscreen layer lets SRC_OUT composite against the circle alone, not against what is
        // already on screen. Only the circle's coverage matters, not its color.
        final int rc = canvas.saveLayer(canvasRect, paint, Canvas.ALL_SAVE_FLAG);
        // Draw the circular window

        canvas.drawCircle(highlightRect.centerX(), highlightRect.centerY(), highlightRect.width() / 2, paint);
        paint.setXfermode(clearMode);
        paint.setMaskFilter(blurFilter);
        paint.setColor(0xB2000000);
        // Semi-transparent black, which SRC_OUT keeps only outside the circle.
        canvas.drawRect(canvasRect, paint);
        paint.setXfermode(null);
        paint.setMaskFilter(null);
        // The xfermode and mask filter are cleared before the layer is restored, so the arrow and
        // text draw normally.
        canvas.restoreToCount(rc);

        paint.setColor(Color.WHITE);
        // The arrow sits 8dp to the left of the hole, with its bottom edge 8dp below the hole's
        // vertical middle.
        float arrowX = highlightRect.left  - arrowBitmap.getWidth() - DensityUtils.dpToPx(8.0F);
        float arrowY = highlightRect.top  + highlightRect.height() / 2 - arrowBitmap.getHeight() + DensityUtils.dpToPx(8.0F);
        canvas.drawBitmap(arrowBitmap, arrowX, arrowY, paint);
        // Set text paint properties
        paint.setMaskFilter(null);

        // Calculate text bounds for centering
        float textHeight = textBounds.height();
        float textWidth = textBounds.width();

        // The hint is centered on the arrow's left edge, with its baseline 10dp above the arrow's
        // top. textBounds is rewritten to this box, so a tap on the hint counts as a hit.
        float x = arrowX - textWidth / 2;
        float y = arrowY - DensityUtils.dpToPx(10.0F);
        textBounds.left = (int) x;
        textBounds.top = (int) (y -textHeight);
        textBounds.right = (int) (textWidth + x);
        textBounds.bottom = (int) y;
        canvas.drawText(hintText, x, y, paint);
    }

    public void setOnGuideViewClickListener(OnTargetTapListener listener) {
        this.listener = listener;
    }

    public interface OnTargetTapListener {
        void onTargetTapped(boolean inTargetRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach freed the arrow makes it anew.
        if (arrowBitmap == null) {
            initPaint();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The recolored copy belongs to this view and is freed here; onAttachedToWindow makes it
        // again.
        if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }
    }
}
