/*
 * Wraps one Data entry; the constructor keeps the given reference rather than a copy.
 */
package com.calvofen.number.pixel.art.category.holder;

import com.calvofen.number.pixel.art.category.Data;

public class DataLoadedEvent {
    private Data data;

    public DataLoadedEvent(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }
}
