package com.synovan.ads.facebook;

/**
 * Keeps a back-reference to the FacebookInterstitialAd it was created for.
 */
class FacebookInterstitialAd$1 {
    FacebookInterstitialAd$1(FacebookInterstitialAd interAd) {
        this.interstitialAd = interAd;
    }

    final FacebookInterstitialAd interstitialAd;
}
