/*
 * Flies a row of star bitmaps along one curve from a start point to an end point, each star
 * resizing from the start width to the end width. setStarCount sizes the rectangle array, and
 * flyStars starts one animator per star, staggered by the delay. Each frame moves that star's
 * rectangle, and onDraw paints every rectangle. The listener hears when the first star lands and
 * when the last one does. With the count left at zero, nothing is animated or drawn.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class StarFlyView extends View {

    private long duration = 500;
    private long delay = 100;

    private Paint paint;
    private Path path;
    private Bitmap starBitmap;
    private PathMeasure pathMeasure;
    private int starCount;
    private RectF[] starRects;
    private Rect srcRect;
    private StarFlyListener listener;

    public StarFlyView(Context context) {
        this(context, null);
    }

    public StarFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The star bitmap is decoded here and recycled on detach, after which flyStars decodes it
        // again.
        starBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_star);
        srcRect = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
        pathMeasure = new PathMeasure();
    }

    /**
     * New rectangles start empty at the origin, so stars that have not launched yet draw nothing.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
        starRects = new RectF[starCount];
        for (int i = 0; i < starRects.length; i++) {
            starRects[i] = new RectF();
        }
    }

    /**
     * Duration and delay take effect on the next flyStars call only.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void flyStars(float startX, float startY, float startWidth, float endX,
                         float endY, float endWidth) {
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_star);
        }
        path = new Path();
        path.moveTo(startX, startY);
        // Putting the control point at (endX, startY) makes the path leave horizontally and bend
        // into the end point along a vertical line.
        path.quadTo(endX, startY, endX, endY);
        // The PathMeasure is shared by all animators, so a later flyStars call changes the path
        // that still-running stars follow.
        pathMeasure.setPath(path, false);

        for (int i = 0; i < starCount; i++) {
            // Each animator runs over distance along the path, from 0 to its full length.
            ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            final float startSize = startWidth;
            final float endSize = endWidth;
            final int index = i;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float value = (float) animation.getAnimatedValue();
                    float[] pos = new float[2];
                    float[] tan = new float[2];
                    pathMeasure.getPosTan(value, pos, tan);
                    // Size changes linearly with the fraction; a start of 100 and an end of 40
                    // give 70 at the halfway point.
                    float size = startSize + fraction * (endSize - startSize);
                    // The path point is the rectangle's top-left corner, so the star sits to the
                    // right of and below the curve.
                    starRects[index].set(pos[0], pos[1], pos[0] + size, pos[1] + size);
                    invalidate();
                }
            });
            // onFlyStart fires when the first star's animation ends. With one star, the same
            // animator also gets the end listener, and onFlyStart runs first because its listener
            // was added first.
            if (i == 0) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onFlyStart();
                        }
                    }
                });
            }
            if (i == starCount - 1) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onFlyEnd();
                        }
                        invalidate();
                    }
                });
            }
            animator.setDuration(duration);
            // Star i starts i·delay ms late, so with the defaults the whole flight lasts (count −
            // 1)·100 + 500 ms.
            animator.setStartDelay(i * delay);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After a detach the bitmap is gone, and drawing is skipped until flyStars decodes it
        // again.
        if (starBitmap != null && !starBitmap.isRecycled()) {
            for (int i = 0; i < starCount; i++) {
                if (starRects[i] != null) {
                    canvas.drawBitmap(starBitmap, srcRect, starRects[i], paint);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (starBitmap != null) {
            starBitmap.recycle();
            starBitmap = null;
        }
    }

    public void setOnGetCoinAnimListener(StarFlyListener listener) {
        this.listener = listener;
    }

    public interface StarFlyListener {
        void onFlyStart();

        void onFlyEnd();
    }
}
