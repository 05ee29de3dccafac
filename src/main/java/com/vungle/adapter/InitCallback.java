/*
 * Reacts to the outcome of Vungle library setup. On success it marks the adapter initialized and
 * asks every known ad to load again.
 */
package com.vungle.adapter;

import com.zendezo.AdLog;

class InitCallback {
    final VungleAdapter adapter;

    InitCallback(VungleAdapter adapter) {
        this.adapter = adapter;
    }

    public void onSuccess() {
        // Sets the static flag that VungleAdapter.isInitialized reports.
        VungleAdapter.initialized = true;
        AdLog.logDebug("vungle library init succ, check vungle ad reload");
        for (VunglePlacementAd ad : adapter.ads.values()) {
            ad.reload();
        }

        // Only one rewarded ad exists per adapter, and it is created lazily, so it may still be
        // null here.
        if (adapter.singleAd != null) {
            adapter.singleAd.tryLoad();
        }

    }

    public void onFailure(Throwable throwable) {

    }


}
