/*
 * Jackson binds the JSON "unlockable" field into this string set, read through getUnlockable;
 * repeats collapse.
 */
package com.calvofen.number.pixel.art.category;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class UnlockableSet {
    @JsonProperty("unlockable")
    private Set<String> unlockable;

    public Set<String> getUnlockable() {
        return unlockable;
    }
}
