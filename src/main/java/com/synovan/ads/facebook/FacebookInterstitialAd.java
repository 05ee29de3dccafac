/*
 * Wraps one Audience Network interstitial so the shared InterstitialAd base can drive it. The
 * constructor creates the SDK object for the placement id and attaches a listener that forwards
 * the SDK's displayed, dismissed, error and loaded events to the base, always naming this object
 * as the source. The base loads through load and checks readiness through isAdAvailable, and both
 * map straight onto the SDK. show asks the base's tryLoad first and displays only when that
 * returns true.
 */
package com.synovan.ads.facebook;

import android.content.Context;

import com.zendezo.AdLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.synovan.ads.base.InterstitialAd;

/**
 * A Facebook interstitial for one placement id.
 */
public class FacebookInterstitialAd extends InterstitialAd {
    private final String adId;
    /**
     * Created once per instance and never replaced, so the listener set in the constructor covers
     * every later load and show.
     */
    private final com.facebook.ads.InterstitialAd facebookAd;

    FacebookInterstitialAd(Context context, String adId) {
        this.adId = adId;
        facebookAd = new com.facebook.ads.InterstitialAd(context, adId);
        facebookAd.setAdListener(new InterstitialAdListener() {
            /**
             * Keeps a back-reference to the FacebookInterstitialAd it was created for.
             */
            final FacebookInterstitialAd interstitialAd = FacebookInterstitialAd.this;

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Reports "facebook" and the placement id, the same strings that getName and getId
                // return.
                interstitialAd.onAdShown(interstitialAd, "facebook", interstitialAd.adId);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.onAdClosed(interstitialAd);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // The SDK message is logged before the base hears of the failure, which it
                // receives with no error details.
                AdLog.logDebug(String.format("facebook inter failed: %s", error.getErrorMessage()));
                interstitialAd.onAdFailedToLoad(interstitialAd);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.onAdLoaded(interstitialAd);
            }

            // Left empty because the shown event already comes from onInterstitialDisplayed.
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public AdType getAdType() {
        return AdType.ADP_FACEBOOK;
    }

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    protected void load() {
        facebookAd.loadAd();
    }

    // Shows the loaded interstitial when one is ready
    @Override
    public boolean show() {
        if (!tryLoad()) {
            return false;
        } else {
            // The SDK's own result is returned, so show can still return false after tryLoad
            // succeeds.
            return facebookAd.show();
        }
    }

    @Override
    protected boolean isAdAvailable() {
        return facebookAd.isAdLoaded();
    }

    @Override
    public String getId() {
        return adId;
    }
}
