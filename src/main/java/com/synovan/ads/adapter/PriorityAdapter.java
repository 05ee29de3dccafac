/*
 * Builds grouped ads from a "priority" description whose "ad" array lists child descriptions. Each
 * child goes through AdManager's matching factory, null results are dropped, and the rest are
 * wrapped in array order in a banner group, a PriorityAd or a rewarded group. Any other type
 * returns null. So does any JSONException, because it skips the assignment of the result.
 */
package com.synovan.ads.adapter;

import com.zendezo.ads.AdManager;
import com.f.a.banner.BannerAdBase;
import com.f.a.banner.BannerAdGroup;
import com.synovan.ads.base.FullScreenAd;
import com.synovan.ads.base.PriorityAd;
import com.f.a.reward.AdBase;
import com.f.a.reward.PriorityAdGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriorityAdapter extends AdAdapter {

    @Override
    public BannerAdBase createAdInfo(JSONObject adObject) {
        BannerAdGroup adGroup = null;

        try {
            String type = adObject.getString("type");

            if ("priority".equals(type)) {
                JSONArray adArray = adObject.getJSONArray("ad");
                // Capacity is only a hint, since rejected children leave the list shorter than the
                // array.
                List<BannerAdBase> ads = new ArrayList<>(adArray.length());

                // If any element is not a JSON object, the thrown exception ends the loop before
                // the group is built, so the method returns null rather than a partial group.
                for (int i = 0; i < adArray.length(); i++) {
                    // A null child is skipped. For example, three entries where two return null
                    // give a group of one, and an empty array still gives an empty group rather
                    // than null.
                    BannerAdBase adInfo = AdManager.createAdView(adArray.getJSONObject(i));
                    if (adInfo != null) {
                        ads.add(adInfo);
                    }
                }

                adGroup = new BannerAdGroup(ads);
            }
        } catch (JSONException ignored) {
        }

        return adGroup;
    }

    @Override
    public FullScreenAd createInterstitialAd(JSONObject adObject) {
        PriorityAd priorityAd = null;

        try {
            String type = adObject.getString("type");

            if ("priority".equals(type)) {
                JSONArray adArray = adObject.getJSONArray("ad");
                List<FullScreenAd> ads = new ArrayList<>(adArray.length());

                for (int i = 0; i < adArray.length(); i++) {
                    FullScreenAd ad = AdManager.createInterstitialAd(adArray.getJSONObject(i));
                    if (ad != null) {
                        ads.add(ad);
                    }
                }

                // PriorityAd copies the list and starts at level NONE, which shows children in
                // array order.
                priorityAd = new PriorityAd(ads);

                // "id" selects the hash-based sorter and "provider" the type sorter; any other
                // value leaves level NONE. The level is set after the list is built because
                // setLevel seeds its sorter from the current children.
                if (adObject.has("opt_level")){
                    String level = adObject.getString("opt_level");
                    if (level.equals("id")){
                        priorityAd.setLevel(PriorityAd.PriorityLevel.ID_LEVEL);
                    }
                    else if (level.equals("provider")){
                        priorityAd.setLevel(PriorityAd.PriorityLevel.PROVIDER_LEVEL);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        return priorityAd;
    }

    @Override
    public AdBase createRewardedAd(JSONObject adObject) {
        PriorityAdGroup adGroup = null;

        try {
            String type = adObject.getString("type");

            if ("priority".equals(type)) {
                JSONArray adArray = adObject.getJSONArray("ad");
                List<AdBase> ads = new ArrayList<>(adArray.length());

                for (int i = 0; i < adArray.length(); i++) {
                    AdBase ad = AdManager.createRewardedAd(adArray.getJSONObject(i));
                    if (ad != null) {
                        ads.add(ad);
                    }
                }

                adGroup = new PriorityAdGroup(ads);
            }
        } catch (JSONException ignored) {
        }

        return adGroup;
    }
}
