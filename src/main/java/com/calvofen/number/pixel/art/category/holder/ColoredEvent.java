/*
 * Bundles a Data entry with an index and a colour string, fixed at construction since no setters
 * exist.
 */
package com.calvofen.number.pixel.art.category.holder;

import com.calvofen.number.pixel.art.category.Data;

public class ColoredEvent {
    private String color;
    private int index;
    private Data data;

    /**
     * Leaves data and color null and index 0.
     */
    public ColoredEvent() {}

    public ColoredEvent(Data data, int index, String color) {
        this.data = data;
        this.index = index;
        this.color = color;
    }

    public Data getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getColor() {
        return color;
    }
}
