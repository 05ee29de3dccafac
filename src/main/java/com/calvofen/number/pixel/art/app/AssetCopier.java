package com.calvofen.number.pixel.art.app;

import java.io.File;
import java.io.IOException;

public class AssetCopier {
    /**
     * Returns false when opening the asset throws IOException or the copy fails. The opened stream
     * is passed to writeStream, which closes it once the copy runs.
     */
    public static boolean copyAsset(String asset, File file) {
        boolean success = false;

        try {
            success = FileUtils.writeStream(file, AppSessionManager.getApplication().getAssets().open(asset));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }
}
