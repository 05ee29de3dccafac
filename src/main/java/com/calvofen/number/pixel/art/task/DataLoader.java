/*
 * Contract for loading one picture's data by name, delivered through DataCallback.
 */
package com.calvofen.number.pixel.art.task;

import com.calvofen.number.pixel.art.category.Data;

public interface DataLoader {

    void loadData(String name);

    interface DataCallback {
        void onDataLoaded(Data data);
    }
}
