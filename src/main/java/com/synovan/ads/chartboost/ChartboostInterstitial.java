/*
 * Interstitial for the adapter's Chartboost app: load caches an ad at the SDK location "Default",
 * isAdAvailable asks the SDK whether that location holds one, and show displays from the same
 * location, so all three must keep using the same name.
 */
package com.synovan.ads.chartboost;

import com.zendezo.AdLog;
import com.chartboost.sdk.Chartboost;
import com.synovan.ads.base.InterstitialAd;
import com.synovan.ads.core.Ad;

import java.util.HashMap;

public class ChartboostInterstitial extends InterstitialAd {

    private String appId;
    private String appSecret;

    ChartboostInterstitial(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public Ad.AdType getAdType() {
        return Ad.AdType.ADP_CHARTBOOST;
    }

    @Override
    public String getName() {
        return "chartboost";
    }

    // Shows the cached interstitial when one is ready
    @Override
    public boolean show() {
        // show() displays the ad whenever tryLoad() is true.
        if (!tryLoad()) {
            return false;
        } else {
            Chartboost.showInterstitial("Default");
            return true;
        }
    }

    @Override
    public String getId() {
        // Joins the credentials with an underscore, e.g. appId "a1" and secret "s1" give "a1_s1";
        // ChartboostRewardedVideo builds the same id for the same app.
        return String.format("%s_%s", appId, appSecret);
    }

    @Override
    protected void load() {
        Chartboost.cacheInterstitial("Default");
        new HashMap<String, String>().put("id", getId());
        AdLog.logDebug(String.format("reload Chartboost inter ad, decs: %s", getName()));
    }


    @Override
    protected boolean isAdAvailable() {
        return Chartboost.hasInterstitial("Default");
    }
}
