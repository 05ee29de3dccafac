package com.synovan.ads.google;

import android.content.Context;

import com.synovan.ads.base.InterstitialAd;

/**
 * It reports nothing loaded or available and an empty id, so InterstitialAd.showIfReady always
 * returns false here.
 */
public class GoogleInterstitialAd extends InterstitialAd {

      GoogleInterstitialAd(final Context context, String id) {
    }

    @Override
    public AdType getAdType() {
        // The type reported is ADP_ADMOB, while getName reports "google".
        return AdType.ADP_ADMOB;
    }

    @Override
    public String getName() {
        return "google";
    }

    @Override
    protected void load() {
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isAdAvailable() {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
