/*
 * Jackson binds the JSON "complete" field to this string set; repeated values collapse into one.
 */
package com.calvofen.number.pixel.art.category;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class CompleteSet {
    @JsonProperty("complete")
    private Set<String> complete;

    public Set<String> getComplete() {
        return complete;
    }
}
