/*
 * Adapts one Facebook AdView to RefreshingBannerAd. The listener's load and error callbacks set
 * adReady and report to the base class, which decides when to call reloadAd and reads isAdReady.
 * show and hide move that single AdView in and out of a container through the base class's
 * helpers.
 */
package com.synovan.ads.facebook;

import android.content.Context;
import android.view.ViewGroup;

import com.zendezo.AdLog;
import com.f.a.banner.RefreshingBannerAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * A Facebook banner for one placement id. Its view is built once and loaded again whenever the
 * refresh check finds no ad in it.
 */
public class FacebookAdInfo extends RefreshingBannerAd {
    private final String adId;
    private final AdView adView;
    /**
     * Set only by the listener: false until the first load succeeds, and false again after any
     * error.
     */
    private boolean adReady;

    FacebookAdInfo(Context context, String adId, int valid) {
        super(valid);
        this.adId = adId;
        // A banner 50 dp high, created once and reused for every load.
        adView = new AdView(context, adId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            /**
             * Keeps a back-reference to the FacebookAdInfo it was created for.
             */
            final FacebookAdInfo adInfo = FacebookAdInfo.this;

            @Override
            public void onError(Ad ad, AdError error) {
                AdLog.logDebug(String.format("facebook banner failed: %s", error.getErrorMessage()));
                adInfo.adReady = false;
                // Reports this banner, not the ad argument, to the base class.
                adInfo.onAdFailed(adInfo);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adInfo.adReady = true;
                adInfo.onAdLoaded(adInfo);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    protected void reloadAd() {
        // Reloads the same AdView; the outcome arrives through its listener.
        adView.loadAd();
    }

    @Override
    protected boolean isAdReady() {
        return adReady;
    }

    @Override
    public void show(ViewGroup viewgroup) {
        // The same AdView is attached each time; hide detaches it again.
        attachView(viewgroup, adView);
    }

    @Override
    public void hide() {
        detachView(adView);
    }

    /**
     * The check period comes from the define's "valid", so a group's interval is not applied.
     */
    @Override
    public void setRefreshInterval(int seconds) {
    }

    @Override
    public String getId() {
        return adId;
    }

    @Override
    public AdType getAdType() {
        return AdType.ADP_FACEBOOK;
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
