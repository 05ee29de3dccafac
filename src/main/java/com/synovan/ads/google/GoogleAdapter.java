package com.synovan.ads.google;

import android.app.Activity;

import com.zendezo.ads.AdManager;
import com.synovan.ads.adapter.AdAdapter;
import com.f.a.banner.BannerAdBase;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAdapter extends AdAdapter {
    /**
     * Holds at most one rewarded ad. Every activity start clears it, so the next request builds a
     * fresh instance.
     */
    private GoogleRewardedAd rewardedAd = null;

    @Override
    public BannerAdBase createAdInfo(JSONObject adObject) {
        GoogleAdInfo adInfo = null;

        try {
            String type = adObject.getString("type");

            if ("google".equals(type)) {
                String adId = adObject.getString("id");
                // optInt gives 0 when "valid" is absent or not a number.
                int adValid = adObject.optInt("valid");

                adInfo = new GoogleAdInfo(AdManager.getContext(), adId, adValid);
            }
        } catch (JSONException ignored) {
        }

        return adInfo;
    }

    @Override
    public FullScreenAd createInterstitialAd(JSONObject adObject) {
        GoogleInterstitialAd interstitialAd = null;

        try {
            String type = adObject.getString("type");

            if ("google".equals(type)) {
                String adId = adObject.getString("id");

                interstitialAd = new GoogleInterstitialAd(AdManager.getContext(), adId);
            }
        } catch (JSONException ignored) {
        }

        return interstitialAd;
    }

    @Override
    public AdBase createRewardedAd(JSONObject adObject) {
        GoogleRewardedAd result = null;

        try {
            String type = adObject.getString("type");

            if ("google".equals(type)) {
                String adId = adObject.getString("id");

                // Only one rewarded ad is cached; a different id yields nothing
                if (rewardedAd != null) {
                    if (adId.equals(rewardedAd.adId)) {
                        result = rewardedAd;
                    }
                } else {
                    // The new ad is both cached and returned. Later calls with the same id get
                    // this same instance until the next start.
                    result = rewardedAd = new GoogleRewardedAd(AdManager.getContext(), adId);
                }
            }
        } catch (JSONException ignored) {
        }

        return result;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        // Cleared after the base hook runs. The next createRewardedAd call always constructs a new
        // GoogleRewardedAd.
        rewardedAd = null;
    }
}
