/*
 * Saves a coloring session into app-private storage and writes bitmaps into the shared MediaStore
 * image collection. saveArtwork checks its inputs and snapshots the PixelGrid on the caller's
 * thread. On one background thread it then writes record.json and mask.png into a folder under the
 * "import" or "library" directory and stamps that folder's modified time. insertImage adds a PNG
 * row to MediaStore and, when the system already has a mini thumbnail for it, stores a micro
 * thumbnail through createThumbnail. SaveCallback results from the background work arrive on the
 * executor thread, not on the caller's thread.
 */
package com.calvofen.number.pixel.art.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.app.StreamUtils;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArtworkSaver {
    private static volatile ArtworkSaver instance;
    /**
     * A single worker thread runs saves one at a time in submission order, so two saves of the
     * same folder never interleave their writes.
     */
    private final ExecutorService executor;

    private ArtworkSaver() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static ArtworkSaver getInstance() {
        if (instance == null) {
            synchronized (ArtworkSaver.class) {
                if (instance == null) {
                    instance = new ArtworkSaver();
                }
            }
        }
        return instance;
    }

    public void saveArtwork(final String folderName, final String source,
                            final GridState state, PixelGrid pixelGrid,
                            final SaveCallback callback) {
        // On invalid input the failure is reported synchronously on the caller's thread, before
        // any work is queued.
        if (state == null || state.colorsArray == null
                || state.grid == null || pixelGrid == null
                || pixelGrid.rows == null || pixelGrid.cells == null) {
            if (callback != null) callback.onFailure();
            return;
        }
        // 克隆 PixelGrid 快照，供异步保存使用
        try {
            final PixelGrid copy = (PixelGrid) pixelGrid.clone();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String json = PixelJson.serializeActions(copy);
                    File parentFile;
                    // source must be non-null. Any value other than "import" selects the library
                    // directory.
                    if (source.equals("import")) {
                        parentFile = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
                    } else {
                        parentFile = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);
                    }
                    // The JSON record is written first. If the file cannot be prepared or written,
                    // the save stops with onFailure and no mask is rendered.
                    File jsonFile = new File(parentFile, folderName + File.separator + "record.json");
                    if (FileUtils.prepareFile(jsonFile)) {
                        if (!FileUtils.writeText(jsonFile, json)) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    // The overlay is rendered from the live state together with the snapshot, not
                    // from the caller's grid.
                    Bitmap savingBitmap = PixelMapRenderer.renderOverlay(state, copy);
                    File maskFile = new File(parentFile, folderName + File.separator + "mask.png");
                    // If the mask file cannot be prepared, the PNG step is skipped and the save
                    // still ends in onSuccess.
                    if (FileUtils.prepareFile(maskFile)) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(maskFile);
                            // The PNG format is lossless, so the quality argument of 100 has no
                            // effect on the output.
                            savingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            e.printStackTrace();
                            return;
                        } finally {
                            // Runs on both the success path and the exception path, so the stream
                            // is closed either way.
                            StreamUtils.closeQuietly(fileOutputStream);
                        }
                    }
                    File artworkFile = new File(parentFile, folderName);
                    // Sets the folder's modification time to the moment this save finished.
                    artworkFile.setLastModified(System.currentTimeMillis());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row's content URI as a string, or null. A null bitmap removes the inserted
     * row, and any exception removes it too, so no empty image entry is left behind.
     */
    public String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        Uri url = null;
        String stringUrl = null;

        try {
            // If insert yields null, opening the stream throws, and the catch block finds nothing
            // to delete.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                } finally {
                    imageOut.close();
                }

                // The row id is the numeric last path segment of the inserted URI.
                long id = ContentUris.parseId(url);
                // Reads back the thumbnail MediaStore made for the new row, then scales it into a
                // 50 x 50 micro thumbnail. The result is not used, and a row with no thumbnail yet
                // gets none.
                Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);

                if (miniThumb != null) {
                    createThumbnail(cr, miniThumb, id, 50F, 50F, MediaStore.Images.Thumbnails.MICRO_KIND);
                }
            } else {
                Logger.error("Failed to create thumbnail, removing original");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Logger.error("Failed to insert image", e);
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. For example, a 512 x 384 mini
     * thumbnail gets scaleX 50/512 ≈ 0.098 and scaleY 50/384 ≈ 0.130, giving 50 x 50. The image is
     * written as a JPEG at quality 50. Returns null if the stream cannot be opened or written.
     */
    private static Bitmap createThumbnail(ContentResolver cr, Bitmap source, long imageId, float targetWidth, float targetHeight, int kind) {
        Matrix matrix = new Matrix();

        float scaleX = targetWidth / source.getWidth();
        float scaleY = targetHeight / source.getHeight();

        matrix.setScale(scaleX, scaleY);

        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);

        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        // The thumbnails table receives the image id cast to int.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) imageId);

        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());

        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream thumbOut = cr.openOutputStream(url);

            thumb.compress(Bitmap.CompressFormat.JPEG, 50, thumbOut);
            thumbOut.close();

            return thumb;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }
}
