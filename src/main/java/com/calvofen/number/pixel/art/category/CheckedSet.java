/*
 * Jackson binds the JSON "checked" field to this string set; repeated values collapse into one.
 */
package com.calvofen.number.pixel.art.category;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class CheckedSet {
    @JsonProperty("checked")
    private Set<String> checked;

    public Set<String> getChecked() {
        return checked;
    }
}
