package com.synovan.ads.google;

/**
 * Relays rewarded-video callbacks to the owning ad, passing that ad as the source.
 */
class GoogleRewardedAd$1 {

    GoogleRewardedAd$1(GoogleRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public void onRewardedVideoAdClosed() {
        this.rewardedAd.notifyClosed(this.rewardedAd);
    }

    /**
     * The error code is dropped, so every load failure is reported the same way.
     */
    public void onRewardedVideoAdFailedToLoad(int i) {
        this.rewardedAd.notifyFailedToLoad(this.rewardedAd);
    }

    public void onRewardedVideoAdLeftApplication() {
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

    final GoogleRewardedAd rewardedAd;
}
