package com.synovan.ads.facebook;

/**
 * Forwards close and completion callbacks to the owning ad, passing that ad as the source.
 */
class FacebookRewardedAd$1 {
    FacebookRewardedAd$1(FacebookRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public void onRewardedVideoClosed() {
        this.rewardedAd.notifyClosed(this.rewardedAd);
    }

    public void onRewardedVideoCompleted() {
        this.rewardedAd.notifyCompleted(this.rewardedAd);
    }
    final FacebookRewardedAd rewardedAd;

}
