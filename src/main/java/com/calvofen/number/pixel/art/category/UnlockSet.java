/*
 * Jackson fills unlockedIds from the JSON "unlock" field; the names differ, so the annotation is
 * needed.
 */
package com.calvofen.number.pixel.art.category;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class UnlockSet {
    @JsonProperty("unlock")
    private Set<String> unlockedIds;

    public Set<String> getUnlockedIds() {
        return unlockedIds;
    }
}
