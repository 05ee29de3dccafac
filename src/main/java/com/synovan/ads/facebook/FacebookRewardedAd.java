/*
 * Adapts one Audience Network rewarded video to RetryRewardAd. The constructor creates the SDK
 * object for the placement and a listener that reaches the base in two ways. Close and completion
 * go through the package-level notify methods, and error, load and impression call the base
 * directly. The base loads through loadAd and reads readiness from isLoaded. show calls tryLoad
 * before asking the SDK to play.
 */
package com.synovan.ads.facebook;

import android.content.Context;

import com.zendezo.AdLog;
import com.f.a.reward.RetryRewardAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * A Facebook rewarded video for one placement id. Its impression counts as shown, completion as the
 * reward and closing as the dismissal.
 */
public class FacebookRewardedAd extends RetryRewardAd {
    private final String adId;
    private final RewardedVideoAd rewardedVideoAd;

    FacebookRewardedAd(Context context, String adId) {
        this.adId = adId;
        rewardedVideoAd = new RewardedVideoAd(context, adId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            /**
             * Forwards close and completion callbacks to the owning ad, passing that ad as the
             * source.
             */
            final FacebookRewardedAd rewardedAd = FacebookRewardedAd.this;

            public void onRewardedVideoClosed() {
                // The listener passes its saved outer reference, so the base always gets this ad
                // as the source.
                this.rewardedAd.notifyClosed(this.rewardedAd);
            }

            public void onRewardedVideoCompleted() {
                this.rewardedAd.notifyCompleted(this.rewardedAd);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // The SDK's message is logged first, because the base's onAdFailed takes only the
                // ad.
                AdLog.logDebug(String.format("facebook rewarded failed: %s", error.getErrorMessage()));
                rewardedAd.onAdFailed(rewardedAd);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                rewardedAd.onAdLoaded(rewardedAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The strings passed are "facebook" and the placement id, the same values
                // getDescription and getId return.
                rewardedAd.onAdRewarded(rewardedAd, "facebook", rewardedAd.adId);
            }
        });
    }

    void notifyClosed(FacebookRewardedAd ad) {
        // Closing the video reaches the base as onAdDismissed.
        onAdDismissed(ad);
    }

    void notifyCompleted(FacebookRewardedAd ad) {
        // Completion reaches the base as onAdClosed, not as a reward event.
        onAdClosed(ad);
    }

    @Override
    protected void loadAd() {
        rewardedVideoAd.loadAd();
    }

    @Override
    protected boolean isLoaded() {
        return rewardedVideoAd.isAdLoaded();
    }

    // Shows the loaded video when one is ready
    @Override
    public boolean show() {
        if (!tryLoad()) {
            return false;
        } else {
            // The SDK's boolean is passed back unchanged, so false here means the SDK refused to
            // play a video that tryLoad allowed.
            return rewardedVideoAd.show();
        }
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public String getId() {
        return adId;
    }
}
