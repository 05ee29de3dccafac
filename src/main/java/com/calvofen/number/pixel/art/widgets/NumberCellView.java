/*
 * Draws one palette cell as a blocky pixel cloud with its number, or a tick once complete, centred
 * on it. onMeasure makes the height 10/9 of the width, and onSizeChanged turns the width into one
 * grid unit. setNumberAndColor stores the digits and derives lighter and darker tones from the
 * base colour. onDraw paints four layers in order: outline, highlight, shadow and base. Each layer
 * covers part of the one before, leaving a light top rim, a dark lower rim and a grey bottom edge.
 * Black or white is chosen for the content to contrast with the base colour.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.ColorUtils;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class NumberCellView extends View {

    // Cell information.
    private String text = "";
    private boolean complete;
    private int baseColor;
    private int highlightColor;
    private int shadowColor;
    /**
     * This is an opaque light grey, used for the bottom edge of the cloud.
     */
    private int outlineColor = 0xffe5e5e5;
    private int columns = 9;
    private int rows = 10;
    private Paint paint;
    private int pixelSize;
    private Rect textBounds;

    public NumberCellView(Context context) {
        this(context, null);
    }

    public NumberCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Pixel.ttf"));
        paint.setTextSize(DensityUtils.dpToPx(30));
        paint.setStrokeWidth(DensityUtils.dpToPx(0.5f));
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 270 px gives a height of 300 px.
        int measuredHeight = measuredWidth * rows / columns;
        // EXACTLY fixes the height to the ratio, whatever height the parent offered.
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division drops the remainder, so a 275 px width gives 30 px units, and the
        // drawing covers 270 px with 5 px left blank on the right.
        pixelSize = w / columns;
    }

    public void setNumberAndColor(int number, int color) {
        this.text = number + "";
        this.baseColor = color;
        // Blending 30% toward white and 10% toward black turns pure red into roughly (255,76,76)
        // for the highlight and (229,0,0) for the shadow.
        this.highlightColor = lighten(color, 0.3f);
        this.shadowColor = darken(color, 0.1f);
        invalidate();
    }

    private static int lighten(int color, float fraction) {
        return android.support.v4.graphics.ColorUtils.blendARGB(color, Color.WHITE, fraction);
    }

    private static int darken(int color, float fraction) {
        return android.support.v4.graphics.ColorUtils.blendARGB(color, Color.BLACK, fraction);
    }

    /**
     * This does not redraw; the new state shows on the next draw.
     */
    public void setComplete(boolean isComplete) {
        this.complete = isComplete;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw a chunky, cloud-like pixel blob.
        // The pixel blob is idealized on a 10x9 grid. Each pixel is 1 unit.
        // X increases to the right, Y increases downward.
        int height = rows * pixelSize;
        int width = columns * pixelSize;
        paint.setColor(outlineColor);
        int sPx = pixelSize * 2;

        // With unit p on a 9p by 10p area, these five rectangles form the cloud's lower outline,
        // ending at the bottom row.
        canvas.drawRect(sPx, height - (pixelSize * 2), width - (sPx), height, paint);
        canvas.drawRect(pixelSize * 1, height - (pixelSize * 3), pixelSize * 3, height - (pixelSize * 1), paint);
        canvas.drawRect(width - (pixelSize * 3), height - (pixelSize * 3), width - (pixelSize * 1), height - (pixelSize * 1), paint);
        canvas.drawRect(0 * pixelSize, height - (pixelSize * 4), pixelSize * 2, height - (pixelSize * 2), paint);
        canvas.drawRect(width - (pixelSize * 2), height - (pixelSize * 4), width - 0 * pixelSize, height - (pixelSize * 2), paint);

        // Highlight
        paint.setColor(highlightColor);
        sPx = pixelSize * 2;
        // The same five-rectangle outline, flipped to the top, forms the highlight rim.
        canvas.drawRect(sPx, 0, width - (sPx), pixelSize * 2, paint);
        canvas.drawRect(pixelSize * 1, pixelSize * 1, pixelSize * 3, pixelSize * 3, paint);
        canvas.drawRect(width - (pixelSize * 3), pixelSize * 1, width - (pixelSize * 1), pixelSize * 3, paint);
        canvas.drawRect(0 * pixelSize, pixelSize * 2, pixelSize * 2, pixelSize * 4, paint);
        canvas.drawRect(width - (pixelSize * 2), pixelSize * 2, width - 0 * pixelSize, pixelSize * 4, paint);
        // Shadow

        paint.setColor(shadowColor);
        sPx = pixelSize * 2;

        // The shadow is the bottom outline raised one unit, so only the outline's last row stays
        // grey.
        canvas.drawRect(sPx, height - (pixelSize * 3), width - (sPx), height - (pixelSize * 1), paint);
        canvas.drawRect(pixelSize * 1, height - (pixelSize * 4), pixelSize * 3, height - (pixelSize * 2), paint);
        canvas.drawRect(width - (pixelSize * 3), height - (pixelSize * 4), width - (pixelSize * 1), height - (pixelSize * 2), paint);
        canvas.drawRect(0 * pixelSize, height - (pixelSize * 5), pixelSize * 2, height - (pixelSize * 3), paint);
        canvas.drawRect(width - (pixelSize * 2), height - (pixelSize * 5), width - 0 * pixelSize, height - (pixelSize * 3), paint);
        // Base
        paint.setColor(baseColor);
        sPx = pixelSize * 2;
        // The three base rectangles narrow toward the top and bottom, leaving one unit of
        // highlight above and shadow below at each step.
        canvas.drawRect(sPx, pixelSize * 1, width - (sPx), height - (pixelSize * 2), paint);
        canvas.drawRect(pixelSize * 1, pixelSize * 2, width - (pixelSize * 1), height - (pixelSize * 3), paint);
        canvas.drawRect(0, pixelSize * 3, width, height - (pixelSize * 4), paint);

        // Tick or number
        paint.setStyle(Paint.Style.FILL);

        if (complete) {
            Bitmap tickBitmap;
            if (ColorUtils.isDark(baseColor)) {
                // The tick is turned into a bitmap on every draw of a complete cell.
                tickBitmap = BitmapUtils.toBitmap(getResources().getDrawable(R.mipmap.ic_tick_white));
            } else {
                tickBitmap = BitmapUtils.toBitmap(getResources().getDrawable(R.mipmap.ic_tick_black));
            }
            // The tick is centred horizontally and vertically within the height above the bottom
            // outline row, which is height minus one unit.
            canvas.drawBitmap(tickBitmap, width / 2 - tickBitmap.getWidth() / 2,
                    (height - pixelSize) / 2f - tickBitmap.getHeight() / 2f,
                    paint);
        } else {
            if (ColorUtils.isDark(baseColor)) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.BLACK);
            }
            // The advance width from measureText centres the digits horizontally; the bounds from
            // getTextBounds set the vertical centre.
            float textWidth = paint.measureText(text);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // The baseline is moved down by half the glyph height. For example, height 300, unit
            // 30 and bounds 40 high give 20 + 135 = 155.
            float textY = textBounds.height() / 2f + (height - pixelSize) / 2f;
            canvas.drawText(text, width / 2f - textWidth / 2, textY, paint);
        }
    }
}
