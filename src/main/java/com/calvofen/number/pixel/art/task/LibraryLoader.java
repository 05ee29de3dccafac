/*
 * Contract for loading the saved library pictures, returned through LibraryCallback in one list.
 */
package com.calvofen.number.pixel.art.task;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

public interface LibraryLoader {

    void load();

    interface LibraryCallback {
        void onLibraryLoaded(List<Data> loadedData);
    }
}
