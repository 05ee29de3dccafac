/*
 * Draws a number centred on a stepped, pixel-style rounded square built from overlapping
 * rectangles on an 11-by-11 grid of cells. The cell size comes from the view width. A white
 * outline is drawn first, then a coloured inner shape, and the text is drawn in white or black
 * depending on whether the fill colour is dark. setNumber stores the text and colour and requests
 * a redraw. Until onSizeChanged runs, cellSize is 0 and the shapes have no area.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.number.pixel.art.app.ColorUtils;
import com.calvofen.number.pixel.art.app.DensityUtils;

public class RoundColorView extends View {
    private Rect textBounds;

    private String text = "";
    private int color;
    /**
     * Only columns sets the cell size, while rows sets the drawn height, so the shape is square
     * only while the two are equal.
     */
    private int columns = 11;
    private int rows = 11;

    private int cellSize;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundColorView(Context context) {
        this(context, null);
    }

    public RoundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Pixel.ttf"));
        textPaint.setTextSize(DensityUtils.dpToPx(40f));
        textBounds = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        strokePaint.setStrokeWidth(w / 15f);
        // Integer division: w=220 gives 20 px cells, and w=225 also gives 20, leaving 5 px unused
        // at the right and bottom.
        cellSize = w / columns;
    }

    public void setNumber(int number, int color) {
        this.text = number + "";
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentHeight = rows * cellSize;
        int contentWidth = columns * cellSize;

        // White
        strokePaint.setColor(0xffffffff);
        // The four rectangles are inset by 3, 2, 1 and 0 cells horizontally and by 0, 1, 2 and 3
        // cells vertically, so together they form a staircase with clipped corners.
        canvas.drawRect(cellSize * 3, 0, contentWidth - cellSize * 3, contentHeight, strokePaint);
        canvas.drawRect(cellSize * 2, cellSize * 1, contentWidth - cellSize * 2,
                contentHeight - cellSize * 1, strokePaint);
        canvas.drawRect(cellSize * 1, cellSize * 2, contentWidth - cellSize * 1,
                contentHeight - cellSize * 2, strokePaint);
        canvas.drawRect(0, cellSize * 3, contentWidth, contentHeight - cellSize * 3, strokePaint);

        // Color
        strokePaint.setColor(color);
        // The coloured staircase repeats the white one shifted one cell inward, which leaves a
        // white border about one cell thick.
        canvas.drawRect(cellSize * 3, cellSize * 1, contentWidth - cellSize * 3,
                contentHeight - cellSize * 1, strokePaint);
        canvas.drawRect(cellSize * 2, cellSize * 2, contentWidth - cellSize * 2,
                contentHeight - cellSize * 2, strokePaint);
        canvas.drawRect(cellSize * 1, cellSize * 3, contentWidth - cellSize * 1,
                contentHeight - cellSize * 3, strokePaint);

        if (ColorUtils.isDark(color)) {
            textPaint.setColor(0xffffffff);
        } else {
            textPaint.setColor(0xff000000);
        }

        // measureText gives the advance width used for horizontal centring. The tight bounds
        // height centres the text vertically: with contentHeight 220 and a 40 px glyph box, the
        // baseline lands at 130, so the glyphs span 90 to 130.
        float textWidth = textPaint.measureText(text);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int textHeight = textBounds.height();

        canvas.drawText(text, (contentWidth - textWidth) / 2, (textHeight + contentHeight) / 2f,
                textPaint);
    }
}
