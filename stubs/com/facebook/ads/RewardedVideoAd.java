// Stand-in for Facebook Audience Network's rewarded video (com.facebook.ads.RewardedVideoAd): no network
// and no real ad. A load with a placement id succeeds; show reports the impression, then completion
// (the reward), then closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (adListener == null) return;
                if (loaded) {
                    adListener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    adListener.onError(RewardedVideoAd.this, new AdError("No placement id"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        if (adListener != null) adListener.onLoggingImpression(this);
        // Completion and close are posted at once and no video plays; the real SDK reports
        // completion only after the video has played to its end.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                adListener.onRewardedVideoCompleted();
                adListener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
