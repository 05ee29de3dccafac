package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.number.pixel.art.app.ColorUtils;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.util.List;

/**
 * Shows a pixel-art picture as a square image, then replays its coloring one cell at a time.
 * setPixelArt posts to the UI thread so the view's size is known. There it picks a replay rate
 * from the number of entries in pixelGrid.rows, renders a starting bitmap through
 * PixelMapRenderer, and starts a background thread. That thread writes each entry's block of
 * pixels into the shared bitmap and posts a redraw. onDraw scales the bitmap into a centered
 * rectangle. onDetachedFromWindow recycles the bitmap under its own monitor, which the replay
 * thread takes before every pixel write.
 */
public class DisplayView extends View {
    private Bitmap bitmap;
    private Paint paint;
    private int pixelSize;
    private Rect srcRect;
    private RectF destRect;
    private float offsetX;
    private float offsetY;

    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is reused as an exact height, so the view is always square.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY));
    }

    public void setPixelArt(final GridState gridState, final PixelGrid pixelGrid) {
        // Posting defers the setup until after layout, so getWidth and getHeight return real
        // sizes. The Runnable runs on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                final int[][] grid = gridState.grid;

                // pixelSize acts as entries per second, because ms = 1000 / pixelSize is the time
                // given to each entry. The rate is piecewise linear in the entry count. For
                // example, 175 entries gives mapRange(175, 100, 250, 30, 45) = 37, so each entry
                // gets 27 ms. Fewer than 100 entries gives 30 per second and more than 5000 gives
                // 450.
                if (pixelGrid.rows.size() < 100) {
                    pixelSize = 30;
                } else if (pixelGrid.rows.size() <= 250) {
                    pixelSize = mapRange(pixelGrid.rows.size(), 100, 250, 30, 45);
                } else if (pixelGrid.rows.size() <= 500) {
                    pixelSize = mapRange(pixelGrid.rows.size(), 250, 500, 45, 65);
                } else if (pixelGrid.rows.size() <= 1000) {
                    pixelSize = mapRange(pixelGrid.rows.size(), 500, 1000, 65, 120);
                } else if (pixelGrid.rows.size() <= 2500) {
                    pixelSize = mapRange(pixelGrid.rows.size(), 1000, 2500, 120, 300);
                } else if (pixelGrid.rows.size() <= 5000) {
                    pixelSize = mapRange(pixelGrid.rows.size(), 2500, 5000, 300, 450);
                } else {
                    pixelSize = 450;
                }

                final long ms = (long) (1000.0f / pixelSize);

                //通过饱和度来设置未上色的格子颜色
                final int[] colors = gridState.colorsArray;
                // Each palette color is desaturated by 0.5, keeping the same index. An entry whose
                // index is -1 is painted with the faded color of its cell's grid value.
                final int[] fadeColors = new int[colors.length];
                for (int i = 0; i < fadeColors.length; i++) {
                    fadeColors[i] = ColorUtils.desaturate(colors[i], 0.5f);
                }

                final List<int[]> rows = pixelGrid.rows;
                // cellSize is the number of pixels per cell, chosen so that the longer grid side
                // fits the view width. For example, a width of 1080 with a 30-row, 40-column grid
                // gives 27. The minimum is 1, so very large grids still render. grid must have at
                // least one row.
                final int cellSize = Math.max(1, getWidth() / Math.max(grid.length, (grid[0].length)));

                int widthGrid = grid[0].length * cellSize;
                int heightGrid = grid.length * cellSize;

                // The offsets center the grid; 40 columns of 27px in 1080 leaves 0 on each side,
                // while 30 rows of 27px in a 1080 height leaves 135 above and below. destRect is
                // therefore exactly widthGrid by heightGrid.
                offsetX = (getWidth() - widthGrid) / 2.0f;
                offsetY = (getHeight() - heightGrid) / 2.0f;
                bitmap = PixelMapRenderer.renderPalette(colors, grid, cellSize, 0.5f);
                srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                destRect = new RectF(offsetX, offsetY, getWidth() - offsetX, getHeight() - offsetY);
                invalidate();
                // Each entry holds [row, col, index] and fills a cellSize by cellSize block whose
                // top-left corner is at (col*cellSize, row*cellSize).
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int[] cell : rows) {
                            long start = System.currentTimeMillis();
                            int row = cell[0];
                            int col = cell[1];
                            int index = cell[2];
                            for (int cx = 0; cx < cellSize; cx++) {
                                for (int cy = 0; cy < cellSize; cy++) {
                                    // Read once: onDetachedFromWindow may clear the field
                                    // between the check and the lock.
                                    final Bitmap locked = bitmap;
                                    if (locked != null) {
                                        // The field is checked again inside the lock because
                                        // onDetachedFromWindow recycles and nulls it while holding
                                        // the same monitor. Once the bitmap is gone, the whole
                                        // replay thread returns, not just this pixel.
                                        synchronized (locked) {
                                            if (bitmap == null || bitmap.isRecycled()) {
                                                return;
                                            }
                                            // An index of -1 means the cell takes the faded color
                                            // of grid[row][col]. Any other index is used directly
                                            // as a palette index.
                                            if(index != -1){
                                                bitmap.setPixel(col * cellSize + cx, row * cellSize + cy, colors[index]);
                                            }else {
                                                bitmap.setPixel(col * cellSize + cx, row * cellSize + cy, fadeColors[grid[row][col]]);
                                            }
                                        }
                                    }
                                }
                            }
                            // The view is redrawn once per entry, not once per pixel.
                            // postInvalidate is used because this runs on the worker thread.
                            postInvalidate();
                            long end = System.currentTimeMillis();
                            // Only the time left over from ms is slept, so each entry takes about
                            // ms in total. For example, with a 27 ms budget and 5 ms of work, it
                            // sleeps 22 ms. An interrupt is printed and the loop carries on.
                            if (end - start < ms) {
                                try {
                                    Thread.sleep(ms - (end - start));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Maps value linearly from fromLow..fromHigh onto toLow..toHigh and truncates the result. For
     * example, (400, 250, 500, 45, 65) gives 0.6 * 20 + 45 = 57.
     */
    private int mapRange(int value, int fromLow, int fromHigh, int toLow, int toHigh) {
        float fraction = (float) (value - fromLow) / (fromHigh - fromLow);
        return (int) (fraction * (toHigh - toLow) + toLow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The recycled check keeps a draw from touching the bitmap after it has been freed on
        // detach.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null) {
            // Recycling under the bitmap's monitor means the replay thread cannot be in the middle
            // of a setPixel call. Nulling the field makes that thread's recheck return.
            synchronized (bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }
}
