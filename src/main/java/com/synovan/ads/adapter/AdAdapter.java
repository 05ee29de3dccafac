/*
 * Base for adapters that turn one JSON ad description into a banner, interstitial or rewarded ad.
 * Subclasses must implement the three factory methods. The activity lifecycle hooks do nothing and
 * the back press reports false unless a subclass overrides them.
 */
package com.synovan.ads.adapter;

import android.app.Activity;

import com.f.a.banner.BannerAdBase;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;

import org.json.JSONObject;

public abstract class AdAdapter {
    public void onActivityCreated(Activity activity) {

    }

    /**
     * Reports the back press as not handled unless a subclass overrides this.
     */
    public boolean onBackPressed(){
        return false;
    }

    /**
     * The adapters shown here return null when the JSON names another type or lacks a required
     * field.
     */
    public abstract BannerAdBase createAdInfo(JSONObject adObject);

    public abstract FullScreenAd createInterstitialAd(JSONObject adObject);

    public abstract AdBase createRewardedAd(JSONObject adObject);

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }
}
