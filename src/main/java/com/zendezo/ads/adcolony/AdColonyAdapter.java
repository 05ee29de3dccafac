/*
 * Builds AdColony ads from JSON defines for the shared adapter list. Interstitials are cached per
 * zone id in zoneAds, and a single rewarded ad is held in rewardedAd. Both create methods check
 * type, appid and zoneid and return null for another type, a missing key or a different appid, so
 * callers must handle null. onActivityResumed asks every cached interstitial to load.
 * onActivityCreated marks setup done once any ad exists. onActivityDestroyed empties all state, so
 * the next defines build fresh ads.
 */
package com.zendezo.ads.adcolony;

import android.app.Activity;

import com.synovan.ads.adapter.AdAdapter;
import com.f.a.banner.BannerAdBase;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles defines of type "adclony". All ads share one appid. A define with a different appid
 * returns null, so a later adapter in the list can claim it.
 */
public class AdColonyAdapter extends AdAdapter {
    /**
     * Set only when onActivityCreated runs with at least one ad created; only onActivityDestroyed
     * resets it.
     */
    private boolean initialized = false;
    private String appId;
    /**
     * Keyed by zone id. Being a HashMap, it gives getZoneIds the interstitial zones in no
     * particular order.
     */
    private HashMap<String, AdColonyInterstitialAd> zoneAds = new HashMap<>();

    /**
     * At most one instance: the first accepted rewarded define creates it and later defines reuse
     * it.
     */
    AdColonyRewardedAd rewardedAd = null;

    @Override
    public void onActivityCreated(Activity activity) {
        // super runs first, including on the calls that return early below.
        super.onActivityCreated(activity);


        // Skips when setup is already done or when no ad has been created yet; initialized stays
        // false in that case, so a later call tries again.
        if (initialized) {
            return;
        }

        if (zoneAds.size() == 0 && rewardedAd == null) {
            return;
        }

        initialized = true;
        String[] zoneIds = getZoneIds();
        String[] configuredZoneIds = getZoneIds();
        String configuredAppId = appId;
    }

    /**
     * Interstitial zone ids, followed by the rewarded zone id if one exists. Example: zones z1 and
     * z2 plus rewarded z3 give an array of length 3 with z3 last.
     */
    private String[] getZoneIds() {
        String[] zoneIds;
        if (rewardedAd == null) {
            // Sized to the key count, so toArray fills the given array instead of allocating
            // another.
            zoneIds = new String[zoneAds.keySet().size()];
            zoneAds.keySet().toArray(zoneIds);
        } else {
            zoneIds = new String[zoneAds.keySet().size() + 1];
            zoneAds.keySet().toArray(zoneIds);
            // The index equal to the key count is the one extra slot at the end, reserved for the
            // rewarded zone.
            zoneIds[zoneAds.keySet().size()] = rewardedAd.getId();
        }
        return zoneIds;
    }

    @Override
    public FullScreenAd createInterstitialAd(JSONObject info) {
        String type;
        try {
            // getString throws JSONException when a key is missing, and the catch below turns that
            // into null, the same result as a wrong type.
            type = info.getString("type");
            if (!"adclony".equals(type)) {
                return null;
            }

            String appId = info.getString("appid");
            String zoneId = info.getString("zoneid");
            // The first accepted define fixes appId, and later defines must match it.
            if (this.appId != null && !appId.equals(this.appId)) {
                return null;
            } else {
                this.appId = appId;
            }

            // One interstitial per zone id, so keys naming the same zone share one instance.
            if (zoneAds.containsKey(zoneId)) {
                return zoneAds.get(zoneId);
            }

            AdColonyInterstitialAd res = new AdColonyInterstitialAd(zoneId);
            zoneAds.put(zoneId, res);
            return res;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (AdColonyInterstitialAd ad : zoneAds.values()) {
            // Every resume gives each cached interstitial a load attempt through the base's
            // tryLoad.
            ad.tryLoad();
        }
    }

    @Override
    public BannerAdBase createAdInfo(JSONObject info) {
        // Returns null for every define, because this adapter makes no banners.
        return null;
    }

    @Override
    public AdBase createRewardedAd(JSONObject info) {
        try {
            String type = info.getString("type");
            if (!"adclony".equals(type)) {
                return null;
            }

            String appId = info.getString("appid");
            String zoneId = info.getString("zoneid");
            // Follows the same appid rule as createInterstitialAd, because both kinds of ad share
            // the one appId field.
            if (this.appId != null && !appId.equals(this.appId)) {
                return null;
            } else {
                this.appId = appId;
            }

            // Only one rewarded ad is kept; a later define with another zoneid still gets the
            // existing one.
            if (rewardedAd != null) {
                return rewardedAd;
            }

            rewardedAd = new AdColonyRewardedAd(zoneId);
            return rewardedAd;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Resets all state, so the next define may set a new appId.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing the map and the rewarded ad means the same define later returns a new instance,
        // not the old one.
        initialized = false;
        appId = null;
        zoneAds.clear();
        rewardedAd = null;
    }

}
