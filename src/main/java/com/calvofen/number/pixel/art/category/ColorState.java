/*
 * A plain holder with no validation: any int is accepted as the colour, and the flag starts as the
 * caller passes it.
 */
package com.calvofen.number.pixel.art.category;

/**
 * The palette colour is fixed at construction; only the done flag can change.
 */
public class ColorState {
    private int color;
    private boolean done;

    public ColorState(int color, boolean done) {
        this.color = color;
        this.done = done;
    }

    public int getColor() {
        return color;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
