/*
 * Adapts AdMob's rewarded video to RetryRewardAd for one ad unit id. The SDK object comes from
 * MobileAds.getRewardedVideoAdInstance and is not bound to the id at construction, so loadAd
 * passes adId on every request. The listener hands each SDK callback to a package-level notify
 * method that calls the matching base event, always passing this ad as the source. The only
 * exception is the reward, which calls onAdClosed directly. show runs tryLoad first and then only
 * asks the SDK to play.
 */
package com.synovan.ads.google;

import android.content.Context;

import com.f.a.reward.RetryRewardAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * An AdMob rewarded video for one ad unit id. Opening counts as shown, the reward as the reward and
 * closing as the dismissal.
 */
public class GoogleRewardedAd extends RetryRewardAd {
    /**
     * Package-visible and final because the listener reads it when reporting the shown event.
     */
    final String adId;
    private final RewardedVideoAd rewardedVideoAd;

    GoogleRewardedAd(Context context, String adId) {
        this.adId = adId;
        // The context is used only here; the ad unit id is supplied to loadAd and not to this
        // object.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            /**
             * Relays rewarded-video callbacks to the owning ad, passing that ad as the source.
             */
            final GoogleRewardedAd rewardedAd = GoogleRewardedAd.this;

            public void onRewardedVideoAdClosed() {
                this.rewardedAd.notifyClosed(this.rewardedAd);
            }

            /**
             * The error code is dropped, so every load failure is reported the same way.
             */
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                this.rewardedAd.notifyFailedToLoad(this.rewardedAd);
            }

            public void onRewardedVideoAdLeftApplication() {
                // Leaving the application is reported through notifyLeftApplication, which the
                // base receives as a click.
                this.rewardedAd.notifyLeftApplication(this.rewardedAd);
            }

            public void onRewardedVideoAdLoaded() {
                this.rewardedAd.notifyLoaded(this.rewardedAd);
            }

            public void onRewardedVideoAdOpened() {
                // Opening counts as shown, with "google" as the provider and the ad id as the scene.
                this.rewardedAd.notifyShown(this.rewardedAd, "google", this.rewardedAd.adId);
            }

            /**
             * Playback start produces no notification.
             */
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // The reward item's type and amount are ignored; the base only hears onAdClosed
                // for this ad.
                this.rewardedAd.onAdClosed(this.rewardedAd);
            }
        });
    }

    void notifyClosed(GoogleRewardedAd ad) {
        onAdDismissed(ad);
    }

    void notifyFailedToLoad(GoogleRewardedAd ad) {
        // The load failure reaches the base as onAdFailed without any error detail.
        onAdFailed(ad);
    }

    void notifyLeftApplication(GoogleRewardedAd ad) {
        // Leaving the app for the ad's target is counted as a click.
        onAdClicked(ad);
    }

    void notifyLoaded(GoogleRewardedAd ad) {
        onAdLoaded(ad);
    }

    void notifyShown(GoogleRewardedAd ad, String provider, String scene) {
        // The shown event reaches the base as onAdRewarded, carrying the provider and scene
        // strings unchanged.
        onAdRewarded(ad, provider, scene);
    }

    @Override
    protected void loadAd() {
        // A new request with default settings is built each time, and the ad unit id is passed
        // with it.
        rewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
    }

    @Override
    protected boolean isLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    // Shows the loaded video when one is ready
    @Override
    public boolean show() {
        if (!tryLoad()) {
            return false;
        } else {
            rewardedVideoAd.show();
            // Returns true once show has been requested, because the SDK's show call returns no
            // result to pass back.
            return true;
        }
    }

    @Override
    public String getDescription() {
        return "google";
    }

    @Override
    public String getId() {
        return adId;
    }
}
