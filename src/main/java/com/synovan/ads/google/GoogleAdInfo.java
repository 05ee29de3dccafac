/*
 * Adapts an AdMob AdView of the standard banner size to RefreshingBannerAd. The view is built and
 * configured once in the constructor. Its listener keeps adReady up to date and notifies the base.
 * The base reads isAdReady during its refresh check and calls reloadAd when no ad is present. show
 * and hide only attach and detach that one view, so a loaded ad moves with it between containers.
 */
package com.synovan.ads.google;

import android.content.Context;
import android.view.ViewGroup;

import com.zendezo.AdLog;
import com.f.a.banner.RefreshingBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob banner for one ad unit id. Its view is built once and loaded again whenever the refresh
 * check finds no ad in it.
 */
public class GoogleAdInfo extends RefreshingBannerAd {
    private final String adId;
    private final AdView adView;
    /**
     * Written only by the listener: true after a load and false after a failure. It defaults to
     * false, so the refresh check sees no ad until the first load succeeds.
     */
    private boolean adReady;

    GoogleAdInfo(Context context, String adId, int valid) {
        // Passes the define's "valid" to the base, which uses it as the refresh period in place of
        // setRefreshInterval.
        super(valid);
        this.adId = adId;
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adReady = true;
                GoogleAdInfo.this.onAdLoaded(GoogleAdInfo.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the numeric error code is logged; the base is told of the failure without
                // it.
                AdLog.logDebug(String.format("google banner failed: %d", errorCode));
                adReady = false;
                GoogleAdInfo.this.onAdFailed(GoogleAdInfo.this);
            }
        });
    }

    @Override
    protected void reloadAd() {
        // Every reload sends a new request built with default settings on the same view.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected boolean isAdReady() {
        return adReady;
    }

    @Override
    public void show(ViewGroup viewgroup) {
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
        return AdType.ADP_ADMOB;
    }

    @Override
    public String getName() {
        return "google";
    }
}
