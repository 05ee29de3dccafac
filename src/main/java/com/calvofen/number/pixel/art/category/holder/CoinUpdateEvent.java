/*
 * Carries a coin total and a change amount; the one-argument constructor leaves change at 0, and
 * setChange may adjust it after construction.
 */
package com.calvofen.number.pixel.art.category.holder;

public class CoinUpdateEvent {
    private int coins;
    private int change = 0;

    public CoinUpdateEvent(int coins) {
        this.coins = coins;
    }

    public CoinUpdateEvent(int coins,int change) {
        this.coins = coins;
        this.change = change;
    }

    public int getCoins() {
        return coins;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }
}
