/*
 * Ties a RetryRewardAd to one zone id, which getId returns. The adapter keeps at most one of
 * these. loadAd writes a debug line, and show goes through the base's tryLoad.
 */
package com.zendezo.ads.adcolony;

import android.app.Activity;

import com.zendezo.AdLog;
import com.f.a.reward.RetryRewardAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded ad for a single zone; getId returns the zone id.
 */
public class AdColonyRewardedAd extends RetryRewardAd {
    private String zoneId;

    AdColonyRewardedAd(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    protected void loadAd() {
        Map<String, String> reportId = new HashMap<>();
        reportId.put("id", getId());
        // The log line names the ad by getDescription, not by zone.
        AdLog.logDebug(String.format("reload AdColony reward ad, decs: %s", getDescription()));
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only defers to the base's onDestroy.
        super.onDestroy(activity);
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    public boolean show() {
        return tryLoad() && false;
    }

    @Override
    public String getId() {
        return zoneId;
    }

    /**
     * The same string as the define type the adapter matches.
     */
    @Override
    public String getDescription() {
        return "adclony";
    }
}
