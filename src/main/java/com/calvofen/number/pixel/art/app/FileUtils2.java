package com.calvofen.number.pixel.art.app;

import java.io.File;

/**
 * Deletes what FileUtils writes.
 */
public final class FileUtils2 {
    public static boolean deleteFile(final String path) {
        return deleteFile(new File(path));
    }

    /**
     * A missing file counts as deleted.
     */
    public static boolean deleteFile(final File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(final File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return deleteFile(dir);
    }
}
