/*
 * Represents the adapter's single rewarded Vungle ad, identified by its placement id. The
 * package-level bridge methods let VungleAdapter's event handlers drive the base class callbacks.
 */
package com.vungle.adapter;

import com.f.a.reward.RetryRewardAd;

public class VungleAd extends RetryRewardAd {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {


    }


    private String placementId;

    VungleAd(String appId, String placementId) {

        this.placementId = placementId;


    }

    @Override
    public String getDescription() {
        return "vungle";
    }

    @Override
    public boolean show() {
        return false;
    }

    /**
     * Used by VungleAdapter to match incoming placement-id events against this ad.
     */
    public String getId() {
        return placementId;
    }

    // A view shown counts as shown, a successful view as the reward, and no ad as a failure
    void onAdShown(VungleAd ad, String provider, String scene) {
        onAdRewarded(ad, provider, scene);
    }

    void onRewarded(VungleAd ad) {
        onAdClosed(ad);
    }

    void onAdUnavailable(VungleAd ad) {
        onAdFailed(ad);
    }


}
