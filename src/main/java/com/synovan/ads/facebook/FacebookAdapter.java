/*
 * Builds Facebook-backed ads from descriptions whose "type" is "facebook", using AdManager's
 * context and the description's "id". Any other type, or a missing "type" or "id", returns null.
 */
package com.synovan.ads.facebook;

import com.zendezo.ads.AdManager;
import com.synovan.ads.adapter.AdAdapter;
import com.f.a.banner.BannerAdBase;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdapter extends AdAdapter {

    @Override
    public BannerAdBase createAdInfo(JSONObject adObject) {
        FacebookAdInfo adInfo = null;

        try {
            String type = adObject.getString("type");

            if ("facebook".equals(type)) {
                String adId = adObject.getString("id");
                // optInt gives 0 when "valid" is absent or not numeric, so a banner still gets
                // built. Interstitial and rewarded ads do not read this field.
                int adValid = adObject.optInt("valid");

                adInfo = new FacebookAdInfo(AdManager.getContext(), adId, adValid);
            }
        } catch (JSONException ignored) {
        }

        return adInfo;
    }

    @Override
    public FullScreenAd createInterstitialAd(JSONObject adObject) {
        FacebookInterstitialAd interstitialAd = null;

        try {
            String type = adObject.getString("type");

            if ("facebook".equals(type)) {
                String adId = adObject.getString("id");

                // Each call builds a new instance, so two descriptions with the same id give two
                // separate ads.
                interstitialAd = new FacebookInterstitialAd(AdManager.getContext(), adId);
            }
        } catch (JSONException ignored) {
        }

        return interstitialAd;
    }

    @Override
    public AdBase createRewardedAd(JSONObject adObject) {
        FacebookRewardedAd rewardedAd = null;

        try {
            String type = adObject.getString("type");

            if ("facebook".equals(type)) {
                String adId = adObject.getString("id");

                // Unlike the Google adapter, rewarded ads are not cached; every matching call gets
                // a new one.
                rewardedAd = new FacebookRewardedAd(AdManager.getContext(), adId);
            }
        } catch (JSONException ignored) {
        }

        return rewardedAd;
    }
}
