/*
 * Serves Glide a ByteBuffer of PNG bytes for a String model of the form directory:name.
 * buildLoadData wraps each model in a FileDataFetcher. loadData then finds or creates the
 * picture's folder inside the app-private directory and makes sure content.json is present,
 * copying it from the bundled asset name.json when it is absent. It parses that file into a
 * GridState, renders the GridState to gray.png with PixelMapRenderer and hands back the file's
 * bytes. PixelGlideModule installs this loader through PixelModelLoaderFactory.
 */
package com.calvofen.number.pixel.art.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.AssetCopier;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.app.StreamUtils;
import com.calvofen.number.pixel.art.category.GridState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferModelLoader implements ModelLoader<String, ByteBuffer> {

    @Override
    public LoadData<ByteBuffer> buildLoadData(String model, int width, int height, Options options) {
        // The source key is the whole model string; width, height and options play no part in
        // fetching.
        return new LoadData<>(new ObjectKey(model), new FileDataFetcher(model));
    }

    @Override
    public boolean handles(String model) {
        // Every String model is accepted, and because PixelGlideModule prepends this loader for
        // String, Glide offers strings to it before its built-in String loaders.
        return true;
    }

    public class FileDataFetcher implements DataFetcher<ByteBuffer> {
        private String directoryName;
        private String fileName;

        // the model has the form "<directory>:<name>"
        FileDataFetcher(String path) {
            // Only the first two colon-separated parts are used: "library:cat" gives directory
            // library and name cat, and a model with no colon makes paths[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] paths = path.split(":");
            directoryName = paths[0];
            fileName = paths[1];
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            // Every failure path below reports the error to the callback before it returns.
            ByteBuffer result = null;
            File sectionDirectory = AppSessionManager.getApplication().getDir(directoryName, Context.MODE_PRIVATE);
            File dirPixelMap = new File(sectionDirectory, fileName);
            FileOutputStream fos = null;
            // Without the picture folder nothing can be written, so the load fails with the folder
            // path.
            if (!FileUtils.ensureDirectory(dirPixelMap)) {
                StreamUtils.closeQuietly(fos);
                callback.onLoadFailed(new FileNotFoundException(dirPixelMap.getPath()));
                return;
            }

            File fileContent = new File(dirPixelMap, "content.json");
            if (FileUtils.isExistingFile(fileContent)) {
                GridState gridState = PixelJson.parsePixelData(FileUtils.readText(fileContent));
                File fileGray = new File(dirPixelMap, "gray.png");
                // the gray preview is rendered once and then read from disk
                if (!FileUtils.isExistingFile(fileGray)) {
                    Bitmap photo = PixelMapRenderer.createBitmap(gridState);
                    try {
                        fileGray.createNewFile();
                        fos = new FileOutputStream(fileGray);
                        // PNG is lossless, so the quality of 100 has no effect; the stream is
                        // flushed so that readBytes below sees the complete image.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onLoadFailed(e);
                        return;
                    } finally {
                        StreamUtils.closeQuietly(fos);
                    }
                }
                // Both branches read gray.png back from disk instead of encoding the bitmap in
                // memory, so the bytes sent are exactly the bytes stored.
                result = ByteBuffer.wrap(FileUtils.readBytes(fileGray));
            } else {
                boolean isCopied = false;
                // prepareFile must succeed before the asset is copied, and a failure in either
                // step leaves isCopied false.
                if (FileUtils.prepareFile(fileContent)) {
                    isCopied = AssetCopier.copyAsset(fileName + ".json", fileContent);
                }
                if (isCopied) {
                    GridState gridState = PixelJson.parsePixelData(FileUtils.readText(fileContent));
                    Bitmap photo = PixelMapRenderer.createBitmap(gridState);
                    // Here gray.png is written even if it already exists, so the preview matches
                    // the content that was just copied.
                    File fileGray = new File(dirPixelMap, "gray.png");
                    try {
                        fileGray.createNewFile();
                        fos = new FileOutputStream(fileGray);
                        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onLoadFailed(e);
                        return;
                    } finally {
                        StreamUtils.closeQuietly(fos);
                    }
                    result = ByteBuffer.wrap(FileUtils.readBytes(fileGray));
                } else {
                    // The partial content.json is deleted so the next load retries the asset copy
                    // instead of taking the first branch with a bad file.
                    FileUtils.deleteFile(fileContent);
                    StreamUtils.closeQuietly(fos);
                    callback.onLoadFailed(new FileNotFoundException(fileName + ".json"));
                    return;
                }
            }
            callback.onDataReady(result);
        }

        /**
         * loadData closes its own stream, so nothing is held for cleanup to release, and cancel
         * has nothing to interrupt.
         */
        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

    }

}
