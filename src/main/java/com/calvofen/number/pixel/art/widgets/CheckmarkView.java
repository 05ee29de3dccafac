/*
 * Draws a white disc across the view's width and a round-capped black checkmark that
 * startAnimation traces from its left end over 600 ms. onSizeChanged builds the check path and its
 * PathMeasure. Each animation frame stores a progress fraction, and onDraw strokes only that share
 * of the path's length. Progress starts at zero, so the check stays hidden until an animation
 * runs.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.number.pixel.art.app.DensityUtils;

public class CheckmarkView extends View {

    private Paint fillPaint;
    private Paint strokePaint;
    private Path checkPath;
    private PathMeasure pathMeasure;
    private Path drawPath;
    private float progress;

    public CheckmarkView(Context context) {
        this(context, null);
    }

    public CheckmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Three dp converted to pixels, so the stroke looks equally thick on every screen density.
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(3));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        checkPath = new Path();
        drawPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The points are proportions of the view size; a 100 px square gives (30,50), (45,65),
        // (70,40). A new size replaces the old check.
        checkPath.reset();
        checkPath.moveTo((int) (w * 0.3f), (int) (h * 0.5f));
        checkPath.lineTo((int) (w * 0.45f), (int) (h * 0.65f));
        checkPath.lineTo((int) (w * 0.7f), (int) (h * 0.4f));
        pathMeasure = new PathMeasure(checkPath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre and radius use integer halves, and the radius uses the width only, one pixel
        // under half of it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 1, fillPaint);
        drawPath.reset();
        drawPath.lineTo(0, 0);
        // For a 100 px square the two strokes are about 21.2 and 35.4 px long, 56.6 px in all, so
        // progress 0.5 stops near 28.3 px, just past the corner at (45,65).
        float stop = pathMeasure.getLength() * progress;
        // Passing true starts the segment with a moveTo at the path's first point, so nothing is
        // joined to the origin point set just above.
        pathMeasure.getSegment(0, stop, drawPath, true);
        canvas.drawPath(drawPath, strokePaint);
    }

    public void startAnimation() {
        // Each call makes a new animator that is not kept, so overlapping calls both write
        // progress and the later frame wins.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(600);
        animator.start();
    }
}
