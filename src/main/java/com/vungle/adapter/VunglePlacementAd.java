/*
 * Keeps the placement id, which getId returns. reload and onAdUnavailable are package-level entry
 * points: the first calls load, and the second reports the given ad to the base as a load failure.
 * Because show and isAdAvailable both return false, the base never treats this ad as ready.
 */
package com.vungle.adapter;

import com.synovan.ads.base.InterstitialAd;

/**
 * A Vungle interstitial placement. Like VungleAd, it has no Vungle SDK in this build to load from,
 * so it never reports an ad; the adapter's event handlers are where the SDK's events would land.
 */
public class VunglePlacementAd extends InterstitialAd {
    private String placementId;

    VunglePlacementAd(String appId, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Asks for the placement again once the SDK is ready.
     */
    void reload() {
        // Goes through load, which is empty, so calling it has no further effect.
        load();
    }

    void onAdUnavailable(VunglePlacementAd ad) {
        // The base hears an unavailable placement as onAdFailedToLoad, with the given ad as the
        // source.
        onAdFailedToLoad(ad);
    }

    @Override
    protected void load() {
    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    protected boolean isAdAvailable() {
        return false;
    }

    @Override
    public AdType getAdType() {
        return AdType.ADP_VUNGLE;
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public String getId() {
        return placementId;
    }
}
