/*
 * Bridges one Chartboost app into the ad framework: the create methods read a JSON config with
 * "type", "appid" and "secret", remember the first credentials they accept, and hand out at most
 * one interstitial and one rewarded video at a time built from them. The Activity lifecycle
 * callbacks reach the Chartboost SDK only while such an ad exists. onActivityCreated starts the
 * SDK with the stored credentials and installs a ChartboostListener that feeds SDK events back
 * into the two ad fields. An ad therefore has to be created before onActivityCreated for the SDK
 * to start.
 */
package com.synovan.ads.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.f.a.banner.BannerAdBase;
import com.f.a.reward.AdBase;
import com.synovan.ads.adapter.AdAdapter;
import com.synovan.ads.base.FullScreenAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chartboost Adapter
 */

public class ChartboostAdapter extends AdAdapter {

    /**
     * Credentials of the accepted app; package access lets ChartboostListener pass appId along
     * with shown and rewarded events.
     */
    String appId;
    String appSecret;
    ChartboostInterstitial interstitial = null;
    ChartboostRewardedVideo rewardedVideo = null;
    /**
     * Guards startWithAppId so it runs once per create/destroy cycle.
     */
    private boolean started;

    /**
     * Every SDK call below is gated on this, so while no ad has been created the adapter leaves
     * Chartboost untouched.
     */
    private boolean hasAds() {
        return interstitial != null || rewardedVideo != null;
    }

    @Override
    public boolean onBackPressed() {
        // With no ad the back press is left to the caller; otherwise the SDK's answer is returned.
        if (!hasAds()) {
            return false;
        } else {
            return Chartboost.onBackPressed();
        }
    }

    @Override
    public FullScreenAd createInterstitialAd(JSONObject jsonObject) {
        try {
            if ("chartboost".equals(jsonObject.getString("type"))) {

                // A missing "appid" or "secret" key throws JSONException, which the catch below
                // turns into a null result.
                String appId = jsonObject.getString("appid");
                String appSecret = jsonObject.getString("secret");
                // Only one Chartboost app can be active; a config for another app is rejected
                if (this.appId != null && this.appSecret != null) {
                    // Example: with "a"/"s" stored, a config with appid "b" returns null; a
                    // matching config returns the existing interstitial, or falls through to build
                    // one if none exists yet.
                    if (!appId.equals(this.appId) || !appSecret.equals(this.appSecret)) {
                        return null;
                    }


                    if (this.interstitial != null) {
                        return this.interstitial;
                    }
                }

                this.appId = appId;
                this.appSecret = appSecret;
                this.interstitial = new ChartboostInterstitial(appId, appSecret);
                return this.interstitial;
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    @Override
    public BannerAdBase createAdInfo(JSONObject jsonObject) {
        // No banner is produced for any config.
        return null;
    }

    @Override
    public AdBase createRewardedAd(JSONObject jsonObject) {
        try {
            if ("chartboost".equals(jsonObject.getString("type"))) {

                // Same credential rules as createInterstitialAd, but checked against the rewarded
                // video slot, so one ad of each kind can share the stored app.
                String appId = jsonObject.getString("appid");
                String appSecret = jsonObject.getString("secret");
                // Only one Chartboost app can be active; a config for another app is rejected
                if (this.appId != null && this.appSecret != null) {
                    if (!appId.equals(this.appId) || !appSecret.equals(this.appSecret)) {
                        return null;
                    }


                    if (this.rewardedVideo != null) {
                        return this.rewardedVideo;
                    }
                }

                this.appId = appId;
                this.appSecret = appSecret;
                this.rewardedVideo = new ChartboostRewardedVideo(appId, appSecret);
                return this.rewardedVideo;
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (hasAds()) {
            Chartboost.onResume(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (hasAds()) {
            Chartboost.onStart(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The SDK starts once an ad exists, with that ad's credentials, and stays started until
        // onActivityDestroyed.
        if (hasAds() && !started) {
            Chartboost.startWithAppId(activity, appId, appSecret);
            Chartboost.setDelegate(new ChartboostListener(this));
            started = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying drops both ads, so hasAds() turns false and later lifecycle calls are skipped
        // until an ad is created again. The stored credentials are kept, so a new config must
        // still match them.
        if (hasAds()) {
            Chartboost.onDestroy(activity);
            started = false;
            interstitial = null;
            rewardedVideo = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (hasAds()) {
            Chartboost.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (hasAds()) {
            Chartboost.onStop(activity);
        }
    }
}
