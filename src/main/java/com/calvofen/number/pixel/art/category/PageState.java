package com.calvofen.number.pixel.art.category;

/**
 * The page number is fixed at construction; only the done flag can change.
 */
public class PageState {
    private int page;
    private boolean done;

    public PageState(int page, boolean done) {
        this.page = page;
        this.done = done;
    }

    public int getPage() {
        return page;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
