package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its whole bounds with one paint color. setColor changes the color and redraws.
 */
public class DotView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a plain rectangle covering the entire view.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
