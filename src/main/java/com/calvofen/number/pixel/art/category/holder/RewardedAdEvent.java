/*
 * Carries one int amount, set at construction with no setter.
 */
package com.calvofen.number.pixel.art.category.holder;

public class RewardedAdEvent {
    private int amount;

    public RewardedAdEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
