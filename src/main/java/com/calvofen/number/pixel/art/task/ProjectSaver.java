/*
 * Contract for saving a project's grid and fill record by name, with progress, cancellation and a
 * final success flag with result string.
 */
package com.calvofen.number.pixel.art.task;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

public interface ProjectSaver {

    void cancelSave();

    void save(String name, GridState pixelData, PixelGrid actionData);

    interface ProjectSaveCallback {

        void onProgress(int current, int total);

        void onSaveCancelled();

        void onSaveFinished(boolean succeed, String result);
    }
}
