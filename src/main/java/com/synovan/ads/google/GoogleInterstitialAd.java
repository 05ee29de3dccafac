/*
 * Connects an AdMob interstitial to the retry and listener logic of InterstitialAd. The
 * constructor fixes the unit id and routes each SDK callback into the matching inherited on*
 * method. load issues a fresh AdRequest, and readiness comes from isLoaded.
 */
package com.synovan.ads.google;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.synovan.ads.base.InterstitialAd;

/**
 * An AdMob interstitial for one ad unit id. Opening counts as shown and closing as closed.
 */
public class GoogleInterstitialAd extends InterstitialAd {
    private final String adId;
    private final com.google.android.gms.ads.InterstitialAd googleAd;

      GoogleInterstitialAd(final Context context, String id) {
        adId = id;
        googleAd = new com.google.android.gms.ads.InterstitialAd(context);
        googleAd.setAdUnitId(id);
        googleAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The call is qualified with the outer class because a bare name would be looked
                // up only in the SDK listener, which has its own onAdLoaded.
                GoogleInterstitialAd.this.onAdLoaded(GoogleInterstitialAd.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK error code is dropped; every failure goes into the inherited retry
                // logic.
                GoogleInterstitialAd.this.onAdFailedToLoad(GoogleInterstitialAd.this);
            }

            @Override
            public void onAdOpened() {
                // The provider is "google" and the unit id serves as the scene.
                onAdShown(GoogleInterstitialAd.this, "google", adId);
            }

            @Override
            public void onAdClosed() {
                GoogleInterstitialAd.this.onAdClosed(GoogleInterstitialAd.this);
            }
        });
    }

    @Override
    public AdType getAdType() {
        return AdType.ADP_ADMOB;
    }

    @Override
    public String getName() {
        return "google";
    }

    @Override
    protected void load() {
        googleAd.loadAd(new AdRequest.Builder().build());
    }

    // Shows the loaded interstitial when one is ready
    @Override
    public boolean show() {
        // tryLoad also restarts loading once retries are exhausted, so a show that fails now can
        // lead to a later one that succeeds.
        if (!tryLoad()) {
            return false;
        }
        googleAd.show();
        return true;
    }

    @Override
    protected boolean isAdAvailable() {
        return googleAd.isLoaded();
    }

    @Override
    public String getId() {
        return adId;
    }
}
