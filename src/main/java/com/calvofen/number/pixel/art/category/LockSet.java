/*
 * Jackson fills locked from the JSON "lock" field; the names differ, so the annotation is needed.
 */
package com.calvofen.number.pixel.art.category;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class LockSet {
    @JsonProperty("lock")
    private Set<String> locked;

    public Set<String> getLocked() {
        return locked;
    }
}
