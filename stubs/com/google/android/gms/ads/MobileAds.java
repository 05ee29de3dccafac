// Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds): hands out the
// rewarded video stand-in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance on each call, unlike the real singleton.
        return new RewardedVideoAd();
    }
}
