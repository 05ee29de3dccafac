/*
 * Turns config JSON into Vungle ads, all tied to a single app id. Interstitial placements live in
 * a map keyed by placement id, and at most one rewarded ad is kept in singleAd. Event handlers
 * look a placement id up in the map first and fall back to the rewarded ad. Destroying an activity
 * resets all of this state, including the static initialized flag.
 */
package com.vungle.adapter;

import android.app.Activity;

import com.synovan.ads.adapter.AdAdapter;
import com.f.a.banner.BannerAdBase;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleAdapter extends AdAdapter {

    /**
     * Static, so it is shared by every adapter instance. InitCallback sets it, and
     * onActivityDestroyed clears it.
     */
    static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    private boolean resumed = false;
    HashMap<String, VunglePlacementAd> ads = new HashMap<>();
    VungleAd singleAd = null;
    private String appId;


    /**
     * Lists the map's keys in HashMap order, then appends the rewarded ad's id last. For example,
     * map {p1,p2} and rewarded r1 give [p1,p2,r1] or [p2,p1,r1].
     */
    private String[] getPlacementIds() {
        String[] ids;
        if (singleAd == null) {
            ids = new String[ads.keySet().size()];
            ads.keySet().toArray(ids);
        } else {
            ids = new String[ads.keySet().size() + 1];
            ads.keySet().toArray(ids);
            ids[ads.keySet().size()] = singleAd.getId();
        }

        return ids;
    }

    public VungleAdapter() {
        // Vungle event handlers, dispatched by placement id
        new Object() {
                                     // For an interstitial, a click is reported before the close.
                                     // For the rewarded ad the order is reward (only after a
                                     // successful view), then click, then dismiss.
                                     public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                                         VunglePlacementAd ad = ads.get(placementId);
                                         if (ad != null) {
                                             if (wasCallToActionClicked) {
                                                 ad.onAdClicked(ad);
                                             }
                                             ad.onAdClosed(ad);
                                         } else if (singleAd.getId().equals(placementId)) {
                                             if (wasSuccessfulView) {
                                                 singleAd.onRewarded(singleAd);
                                             }
                                             if (wasCallToActionClicked) {
                                                 singleAd.onAdClicked(singleAd);
                                             }
                                             singleAd.onAdDismissed(singleAd);
                                         }
                                     }

                                     public void onAdStart(String placementId) {
                                         VunglePlacementAd ad = ads.get(placementId);
                                         if (ad != null) {
                                             ad.onAdShown(ad, "vungle", placementId);
                                         } else if (singleAd.getId().equals(placementId)) {
                                             singleAd.onAdShown(singleAd, "vungle", placementId);
                                         }
                                     }

                                     public void onUnableToPlayAd(String placementId, String reason) {

                                     }

                                     // Availability maps to loaded or unavailable. For the
                                     // rewarded ad, "unavailable" becomes a failure through
                                     // VungleAd's bridge.
                                     public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
                                         VunglePlacementAd ad = ads.get(placementId);
                                         if (ad != null) {
                                             if (isAdAvailable) {
                                                 ad.onAdLoaded(ad);
                                             } else {
                                                 ad.onAdUnavailable(ad);
                                             }

                                         } else if (singleAd.getId().equals(placementId)) {
                                             if (isAdAvailable) {
                                                 singleAd.onAdLoaded(singleAd);
                                             } else {
                                                 singleAd.onAdUnavailable(singleAd);


                                             }
                                         }
                                     }
                                 };
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (!resumed && ads.size() != 0) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (ads.size() == 0) {
            return;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (ads.size() == 0) {
            return;
        }

    }

    /**
     * Clears everything only when some ad exists. The appId lock is released too, so the next
     * config may use a different app id.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (ads.size() != 0 || singleAd != null) {
            resumed = false;
            initialized = false;
            appId = null;
            ads.clear();
            singleAd = null;
        }

    }

    /**
     * Returns null unless type is "vungle" and appid matches the first app id accepted. It also
     * returns null when a required key is missing. A repeated place returns the existing instance.
     * For example, after appid A, a request with appid B yields null.
     */
    @Override
    public FullScreenAd createInterstitialAd(JSONObject jsonObject) {
        FullScreenAd ad = null;
        try {
            String type = jsonObject.getString("type");
            if (!"vungle".equals(type)) {
                return null;
            }
            String appid = jsonObject.getString("appid");
            final String id = jsonObject.getString("place");

            // The first successful request locks appId. Every later request must carry the same
            // value.
            if (appId != null && !appid.equals(appId)) {
                return null;
            }

            appId = appid;

            if (ads.containsKey(id)) {
                ad = ads.get(id);
            } else {
                ad = new VunglePlacementAd(appid, id);
                ads.put(id, (VunglePlacementAd) ad);
            }
        } catch (JSONException e) {
        }

        return ad;
    }

    @Override
    public BannerAdBase createAdInfo(JSONObject jsonObject) {
        return null;
    }

    /**
     * Uses the same type and app id checks as createInterstitialAd. Only the first place is used,
     * and later calls return that same ad even when their place differs.
     */
    @Override
    public AdBase createRewardedAd(JSONObject jsonObject) {
        AdBase ad = null;
        try {
            String type = jsonObject.getString("type");
            if (!"vungle".equals(type)) {
                return null;
            }
            String appid = jsonObject.getString("appid");
            final String id = jsonObject.getString("place");

            if (appId != null && !appid.equals(appId)) {
                return null;
            }

            appId = appid;

            if (singleAd != null) {
                ad = singleAd;
            } else {
                singleAd = new VungleAd(appid, id);
                ad = singleAd;
            }
        } catch (JSONException e) {
        }
        return ad;
    }


}
