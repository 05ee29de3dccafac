/*
 * Wraps one Data entry, stored as the given reference and read through getData.
 */
package com.calvofen.number.pixel.art.category.holder;

import com.calvofen.number.pixel.art.category.Data;

public class UnlockEvent {

    private Data data;

    public UnlockEvent(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }
}
