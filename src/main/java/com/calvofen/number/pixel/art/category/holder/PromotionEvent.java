/*
 * Carries a single boolean, fixed at construction and read through isEnabled.
 */
package com.calvofen.number.pixel.art.category.holder;

public class PromotionEvent {
    private boolean enabled;
    public PromotionEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
