/*
 * Carries a name and a count; both fields are public, so getters and direct access see the same
 * values.
 */
package com.calvofen.number.pixel.art.category.holder;

public class AddToolCountEvent {
    public String name;
    public int count;

    public AddToolCountEvent(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
