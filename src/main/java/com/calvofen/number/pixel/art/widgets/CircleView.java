/*
 * Draws a circular progress ring with the whole-number percentage centered inside it. The ring is
 * a full circle in the track color, with an arc in the progress color drawn over it, sweeping
 * clockwise from the top in proportion to progress/max. The constructor reads colors and sizes
 * from styled attributes and initPaints builds the paints from them. onSizeChanged sets the arc
 * rectangle, which onDraw needs, so a size change must come before the first draw.
 * setProgressAndMax stores new values and schedules a redraw.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.number.pixel.art.app.DensityUtils;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class CircleView extends View {
    private Paint textPaint;
    private Paint strokePaint;
    private RectF arcBounds;

    private int backgroundColor;
    private int progressColor;
    private float strokeWidth;
    private int textColor;
    private int textSize;
    private float progress;
    private float max;
    private Rect textBounds;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any attribute that is not set falls back to its default: gray track, black text, a 3dp
        // stroke and 14dp text. The TypedArray is recycled once every value has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        backgroundColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_track_color, Color.GRAY);
        progressColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_progress_color, Color.parseColor("#FFFF4081"));
        textColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_text_color, Color.BLACK);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressView_cpv_progress_width, DensityUtils.dpToPx(3.0F));
        textSize = typedArray.getDimensionPixelSize(R.styleable.CircleProgressView_cpv_text_size, DensityUtils.dpToPx(14.0F));
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textBounds = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centered on its path, so the rectangle is inset by half the stroke width on
        // each side. For example, a 100x100 view with a 6px stroke gets a rectangle from 3 to 97,
        // and the ring's outer edge lands on the view edge instead of being clipped.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - (strokeWidth / 2));
    }

    /**
     * Only stores the value and does not invalidate, so the change appears at the next redraw.
     */
    public void setMax(float max) {
        this.max = max;
    }

    public void setProgressAndMax(float progress, float max){
        this.progress = progress;
        this.max = max;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokePaint.setColor(backgroundColor);
        // Starting at -90 degrees puts the beginning of the arc at twelve o'clock, and a 360
        // degree sweep draws the whole track.
        canvas.drawArc(arcBounds, -90, 360, false, strokePaint);
        // When max is zero or negative, only the track is drawn, so the division below never runs
        // with a zero divisor.
        if (max > 0) {
            strokePaint.setColor(progressColor);
            // The sweep is 360 * progress / max. For example, progress 30 of max 120 gives 90
            // degrees, a quarter ring clockwise from the top.
            canvas.drawArc(arcBounds, -90, 360 * (progress / max), false, strokePaint);
            // The percentage is truncated, not rounded: 30/120 shows "25%", and 2/3 shows "66%".
            String text = (int) (progress / max * 100) + "%";
            float textWidth = textPaint.measureText(text);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            float textHeight = textBounds.height();
            // x centers the text's advance width horizontally. The baseline is placed half the
            // glyph-bounds height below the view's center, so the glyphs sit roughly centered
            // vertically.
            canvas.drawText(text, (getWidth() - textWidth) / 2, (textHeight + getHeight()) / 2, textPaint);
        }
    }
}
