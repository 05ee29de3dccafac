/*
 * Rewarded video for the adapter's Chartboost app, built on RetryRewardAd: loadAd caches a video
 * at the SDK location "Default", isLoaded checks that location, and show plays from it.
 */
package com.synovan.ads.chartboost;

import com.zendezo.AdLog;
import com.chartboost.sdk.Chartboost;
import com.f.a.reward.RetryRewardAd;

import java.util.HashMap;

public class ChartboostRewardedVideo extends RetryRewardAd {
    private String appId;
    private String appSecret;

    ChartboostRewardedVideo(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    protected void loadAd() {
        Chartboost.cacheRewardedVideo("Default");
        new HashMap<String, String>().put("id", getId());
        AdLog.logDebug(String.format("reload Chartboost inter ad, decs: %s", getDescription()));
    }

    @Override
    protected boolean isLoaded() {
        // ChartboostListener also calls this to decide whether a category 1 load error is
        // reported.
        return Chartboost.hasRewardedVideo("Default");
    }

    @Override
    public String getDescription() {
        return "chartboost";
    }

    // Shows the cached rewarded video when one is ready
    @Override
    public boolean show() {
        // show() plays the video whenever tryLoad() succeeds.
        if (!tryLoad()) {
            return false;
        } else {
            Chartboost.showRewardedVideo("Default");
            return true;
        }
    }

    @Override
    public String getId() {
        // Same "appId_secret" format as ChartboostInterstitial.getId, so both ads of one app
        // report one id.
        return String.format("%s_%s", appId, appSecret);
    }

}
