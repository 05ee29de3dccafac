package com.calvofen.number.pixel.art.app;

import java.io.File;
import java.io.IOException;

public class AssetCopier {
    /**
     * Returns false only when opening the asset throws IOException. The opened stream is passed to
     * writeStream, which closes it once the copy runs.
     */
    public static boolean copyAsset(String asset, File file) {
        boolean success = false;

        try {
            FileUtils.writeStream(file, AppSessionManager.getApplication().getAssets().open(asset));
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }
}
