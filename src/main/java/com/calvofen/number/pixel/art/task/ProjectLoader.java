/*
 * Contract for opening a saved project by name from a named store, answered with its grid, fill
 * record and per-color state, or a failure.
 */
package com.calvofen.number.pixel.art.task;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.util.List;

public interface ProjectLoader {

    void load(String name, String libName);

    interface ProjectLoaderCallback {

        void onLoaded(GridState content, PixelGrid record, List<ColorState> colorStates);

        void onLoadFailed();
    }
}
