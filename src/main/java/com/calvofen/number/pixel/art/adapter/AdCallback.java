/*
 * Gives screens a base for AdManager callbacks, so an anonymous subclass states only the events it
 * handles out of the seven listed here.
 */
package com.calvofen.number.pixel.art.adapter;

import com.calvofen.number.pixel.art.manager.AdManager;

/**
 * The callback that screens hand to AdManager's ad requests. Every event does nothing unless
 * overridden, so each screen overrides only the events it reacts to.
 */
public abstract class AdCallback implements AdManager.AdCallback {
    @Override
    public void onAdFailed() {
    }

    @Override
    public void onRewardEarned() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onRetryAd() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onRewardClosed() {
    }

    @Override
    public void onAdDismissedWithoutReward() {
    }
}
