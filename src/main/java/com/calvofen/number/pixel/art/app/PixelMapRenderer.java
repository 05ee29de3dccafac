/*
 * Renders a GridState's color-index grid into bitmaps, where each cell holds an index into
 * colorsArray and -1 marks an empty cell. For previews and overlays, the cell size is min(256, a
 * quarter of the screen width) divided by the longer grid side. The thumbnail is a 512-pixel white
 * square with the picture centered. Blueprint colors appear washed toward white through
 * ColorUtils.desaturate. Filled cells use their palette color, or half alpha in renderOverlayCells
 * when they differ from the blueprint.
 */
package com.calvofen.number.pixel.art.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

public class PixelMapRenderer {

    public static Bitmap createBitmap(final GridState gridState) {
        Bitmap bitmap = null;

        if (gridState != null && gridState.grid != null && gridState.grid.length > 0) {
            // Example: a 1080-pixel-wide screen gives 270, which is capped to 256. A 32-row by
            // 16-column grid then gets 8-pixel cells and a 128x256 bitmap.
            final float width = Math.min(256, ScreenUtils.getScreenWidth() / 4.f);
            final float cellDimen = width / Math.max(gridState.grid.length, gridState.grid[0].length);

            // Alpha 0.2 moves each grey only a fifth of the way toward white.
            bitmap = renderPalette(gridState.colorsArray, gridState.grid, cellDimen, 0.2f);
        }

        return bitmap;
    }

    public static Bitmap renderPalette(final int[] palette, final int[][] fill, final float cellDimen, final float alpha) {
        return renderPaletteWithConfig(palette, fill, cellDimen, alpha, Bitmap.Config.ARGB_4444);
    }

    public static Bitmap renderPaletteWithConfig(final int[] palette, final int[][] fill, final float cellDimen, final float alpha, final Bitmap.Config config) {
        Bitmap bitmap = null;

        if (palette != null && fill != null) {
            final int[] faded = new int[palette.length];

            for (int index = 0; index < palette.length; index++) {
                faded[index] = ColorUtils.desaturate(palette[index], alpha);
            }

            // Width follows the first row's length, while drawing uses each row's own length. With
            // fractional cells, the int cast can drop a last partial pixel.
            bitmap = Bitmap.createBitmap((int) (fill[0].length * cellDimen), (int) (fill.length * cellDimen), config);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();

            for (int row = 0; row < fill.length; row++) {
                for (int col = 0; col < fill[row].length; col++) {
                    final int fillColor = fill[row][col];

                    // A -1 cell stays transparent. Any other value must be a valid index into
                    // palette.
                    if (fillColor != -1) {
                        paint.setColor(faded[fill[row][col]]);
                        canvas.drawRect(col * cellDimen, row * cellDimen, (col + 1) * cellDimen, (row + 1) * cellDimen, paint);
                    }
                }
            }
        } else {
            Logger.log("PixelMap为空");
        }

        return bitmap;
    }

    public static Bitmap renderOverlay(final GridState gridState, final PixelGrid fill) {
        Bitmap bitmap = null;

        if (fill != null && fill.cells != null) {
            final float width = Math.min(256, ScreenUtils.getScreenWidth() / 4.f);
            // The cell size comes from the fill grid's dimensions while the bitmap is sized from
            // the blueprint, so the two grids are expected to share a shape.
            final float cellDimen = width / Math.max(fill.cells.length, fill.cells[0].length);

            bitmap = renderOverlayCells(gridState.colorsArray, gridState.grid, fill.cells, cellDimen);
        }

        return bitmap;
    }

    public static Bitmap renderOverlayCells(final int[] palette, final int[][] blueprint, final int[][] fill, final float cellDimen) {
        Bitmap bitmap = null;

        if (palette != null && blueprint != null && fill != null) {
            final int[] shadowed = new int[palette.length];

            for (int index = 0; index < palette.length; index++) {
                shadowed[index] = ColorUtils.withAlpha(palette[index], 0.5f);
            }

            bitmap = Bitmap.createBitmap((int) (blueprint[0].length * cellDimen), (int) (blueprint.length * cellDimen), Bitmap.Config.ARGB_4444);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();

            for (int row = 0; row < blueprint.length; row++) {
                for (int col = 0; col < blueprint[row].length; col++) {
                    // A fill that matches the blueprint index draws its full palette color. A
                    // different fill draws the filled color at half alpha. Empty fill cells stay
                    // transparent.
                    if (fill[row][col] != -1) {
                        // 色彩添加过程
                        paint.setColor(fill[row][col] == blueprint[row][col] ? palette[fill[row][col]] : shadowed[fill[row][col]]);
                        canvas.drawRect(col * cellDimen, row * cellDimen, (col + 1) * cellDimen, (row + 1) * cellDimen, paint);
                    }
                }
            }
        } else {
            Logger.log("PixelMap为空");
        }

        return bitmap;
    }

    public static Bitmap renderThumbnail(final GridState gridState, final PixelGrid fill) {
        return renderSquare(gridState.colorsArray, gridState.grid, fill.cells, 512);
    }

    private static Bitmap renderSquare(final int[] palette, final int[][] blueprint, final int[][] fill, final int dimen) {
        Bitmap bitmap = null;

        if (palette != null && blueprint != null && fill != null) {
            // An integer cell size keeps cell edges on whole pixels. For example, 30 columns by 20
            // rows gives 512/30 = 17, a 510x340 picture, and offsets of 1 and 86 to center it.
            final int cellDimen = dimen / Math.max(blueprint[0].length, blueprint.length);
            final int width = blueprint[0].length * cellDimen;
            final int height = blueprint.length * cellDimen;
            final int[] fade = new int[palette.length];

            for (int index = 0; index < palette.length; index++) {
                fade[index] = ColorUtils.desaturate(palette[index], 0.5f);
            }

            final int offsetX = (dimen - width) / 2;
            final int offsetY = (dimen - height) / 2;
            // RGB_565 has no alpha channel, so the white fill is the background wherever the
            // blueprint holds -1.
            bitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            canvas.translate(offsetX, offsetY);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(Color.WHITE);

            for (int row = 0; row < blueprint.length; row++) {
                for (int col = 0; col < blueprint[row].length; col++) {
                    if (blueprint[row][col] != -1) {
                        // Unfilled cells show the blueprint color washed halfway to white. Filled
                        // cells show the filled color, whether or not it matches.
                        paint.setColor(fill[row][col] == -1 ? fade[blueprint[row][col]] : palette[fill[row][col]]);
                        canvas.drawRect(col * cellDimen, row * cellDimen, (col + 1) * cellDimen, (row + 1) * cellDimen, paint);
                    }
                }
            }
        } else {
            Logger.log("PixelMap为空");
        }

        return bitmap;
    }
}
