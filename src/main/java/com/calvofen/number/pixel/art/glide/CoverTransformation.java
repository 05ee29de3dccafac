/*
 * Turns a loaded bitmap into a cover. A pooled bitmap of the same size receives the white
 * background resource. If the picture folder holds a mask.png, it is painted onto the input
 * bitmap. The input is then composited over the background with SRC_IN. Glide supplies the pool
 * and calls transform, and the constructor's folderName and sourceType only choose where the mask
 * file is looked for.
 */
package com.calvofen.number.pixel.art.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.io.File;
import java.security.MessageDigest;

public class CoverTransformation extends BitmapTransformation {

    private static final byte[] cacheKeyBytes = "com.pixel.color.app.CoverTransformation".getBytes(CHARSET);
    private String folderName;
    private String sourceType;
    private Context context;

    public CoverTransformation(Context context, String folderName, String sourceType) {
        this.context = context;
        this.folderName = folderName;
        this.sourceType = sourceType;
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        File baseDir;
        // The value "library" selects the library directory; every other value selects import.
        if (sourceType.equals("library")) {
            baseDir = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);
        } else {
            baseDir = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
        }
        File fileMask = new File(baseDir, folderName + File.separator + "mask.png");
        Paint paint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Bitmap createdImage = bitmapPool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createdImage);
        // white background stretched to a square centered on the image
        Bitmap origin = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_pixel_map_white);
        // For a 200x100 input the width is larger, so the destination is (0, -50, 200, 150): a
        // 200x200 square whose top and bottom 50 pixels fall outside the canvas.
        canvas.drawBitmap(origin, new Rect(0, 0, origin.getWidth(), origin.getHeight()), toTransform.getWidth() > toTransform.getHeight() ? new RectF(0, -(toTransform.getWidth() - toTransform.getHeight()) / 2F, toTransform.getWidth(), toTransform.getHeight() + (toTransform.getWidth() - toTransform.getHeight()) / 2F) : new RectF(-(toTransform.getHeight() - toTransform.getWidth()) / 2F, 0, toTransform.getWidth() + (toTransform.getHeight() - toTransform.getWidth()) / 2F, toTransform.getHeight()), paint);
        if (FileUtils.isExistingFile(fileMask)) {
            Bitmap mask = BitmapUtils.decodeFile(fileMask);
            // The mask is stretched over the input bitmap itself, which changes toTransform and
            // needs it to be mutable.
            Canvas maskCanvas = new Canvas(toTransform);
            maskCanvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), paint);
            mask.recycle();
        }
        // With SRC_IN, each canvas pixel becomes the input pixel scaled by the canvas alpha, so
        // the input shows only where the background painted.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(toTransform, new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()), new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), paint);
        paint.setXfermode(null);
        origin.recycle();
        return createdImage;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every instance writes the same fixed bytes; folderName and sourceType do not enter the
        // key.
        messageDigest.update(cacheKeyBytes);
    }


}
