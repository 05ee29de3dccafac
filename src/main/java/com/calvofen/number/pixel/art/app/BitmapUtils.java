/*
 * Static helpers that turn drawables, files and byte arrays into bitmaps, crop or rotate them, and
 * write them to disk. Each transform treats a null or zero-sized bitmap as empty and returns null
 * for it. The recycleAfter flags free the source once a new bitmap exists. Saving goes through
 * recreateFile and ensureDirectory, so an existing target is deleted and missing parent folders
 * are made before compressing. Sampled decoding runs two passes over one options object: a
 * bounds-only pass feeds calculateSampleSize, then the real decode uses the chosen power of two.
 */
package com.calvofen.number.pixel.art.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    /**
     * A BitmapDrawable's own bitmap is returned as is, so recycling the result recycles the
     * drawable's bitmap. Other drawables are drawn into a new bitmap: fully opaque ones get
     * RGB_565 (two bytes per pixel) and anything else gets ARGB_8888 (four bytes, with alpha).
     * Drawables without an intrinsic size fall back to 1x1.
     */
    public static Bitmap toBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, so the drawable keeps this size after the
        // call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeFile(final File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * offset skips leading bytes, and the decoded range runs from offset to the end of the array.
     * An empty array yields null without decoding.
     */
    public static Bitmap decodeSampled(final byte[] byteArray, final int offset, final int requiredWidth, final int requiredHeight) {
        Bitmap resultBitmap = null;

        if (byteArray.length != 0) {
            // Read with inJustDecodeBounds=true to determine original dimens
            final BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteArray, offset, byteArray.length - offset, bounds);
            // Calculate inSampleSize
            bounds.inSampleSize = calculateSampleSize(bounds, requiredWidth, requiredHeight);
            // Read bitmap with inSampleSize set
            bounds.inJustDecodeBounds = false;
            // The same options object carries inSampleSize into this decode. inJustDecodeBounds
            // must be false by now, or this call returns no pixels.
            resultBitmap = BitmapFactory.decodeByteArray(byteArray, offset, byteArray.length - offset, bounds);
        }

        return resultBitmap;
    }

    public static Bitmap crop(final Bitmap bitmap, final int x, final int y, final int width, final int height, final boolean recycleAfter) {
        Bitmap resultBitmap;

        if (isEmpty(bitmap)) {
            resultBitmap = null;
        } else {
            // The crop region must lie inside the source or createBitmap throws. An immutable
            // source cropped to its full area comes back itself, and is then kept.
            resultBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);

            if (recycleAfter && resultBitmap != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return resultBitmap;
    }

    public static Bitmap rotate(final Bitmap bitmap, final int degrees, final float centerX, final float centerY, final boolean recycleAfter) {
        // With degrees 0 the input bitmap itself is returned and is not recycled.
        Bitmap resultBitmap = bitmap;

        if (isEmpty(bitmap)) {
            resultBitmap = null;
        } else if (degrees != 0) {
            final Matrix matrix = new Matrix();
            matrix.setRotate(degrees, centerX, centerY);
            // Filtering smooths the rotated pixels. The output is sized to the rotated bounds, so
            // a 100x50 bitmap rotated 90 degrees comes back 50x100.
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (recycleAfter && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return resultBitmap;
    }

    public static boolean saveBitmap(final Bitmap bitmap, final File file, final Bitmap.CompressFormat format) {
        return saveBitmapAndRecycle(bitmap, file, format, false);
    }

    public static boolean saveBitmapAndRecycle(final Bitmap bitmap, final File file, final Bitmap.CompressFormat format, final boolean recycleAfter) {
        boolean success = false;

        if (!isEmpty(bitmap) && recreateFile(file)) {
            BufferedOutputStream stream = null;

            try {
                stream = new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100 is the top of the 0 to 100 scale, and PNG ignores it. The source is
                // recycled after compress whether or not compress reported success.
                success = bitmap.compress(format, 100, stream);

                if (recycleAfter && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (final IOException exception) {
                exception.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }

        return success;
    }

    private static boolean isEmpty(final Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    private static boolean recreateFile(final File file) {
        boolean result = false;

        // An existing file is deleted first, so a file that cannot be deleted makes the save fail.
        if (file != null && (!file.exists() || file.delete()) && ensureDirectory(file.getParentFile())) {
            try {
                result = file.createNewFile();
            } catch (final IOException exception) {
                exception.printStackTrace();
            }
        }

        return result;
    }

    private static boolean ensureDirectory(final File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Both sides are halved each step, and the factor doubles while both halves stay at or above
     * the request. Example: a 2000x1000 source with 500x250 requested gives 2, then 4, then stops
     * at 250 < 500, for a 500x250 decode. A source at or below the request keeps 1.
     */
    private static int calculateSampleSize(final BitmapFactory.Options bounds, final int requiredWidth, final int requiredHeight) {
        int result = 1;
        int h = bounds.outHeight;
        int w = bounds.outWidth;

        // Calculate largest inSampleSize value (is a power of 2) that keeps both height and width larger than the
        // requested height and width
        while ((w >>= 1) >= requiredWidth && (h >>= 1) >= requiredHeight) {
            result <<= 1;
        }

        return result;
    }
}
