/*
 * Callbacks for a full-screen ad's load, load failure, show, click and close, each naming the ad.
 */
package com.synovan.ads.base;

public interface AdListener {
    void onAdLoaded(FullScreenAd ad);

    void onAdShown(FullScreenAd ad, String provider, String scene);

    void onAdFailedToLoad(FullScreenAd ad);

    void onAdClicked(FullScreenAd ad);

    void onAdClosed(FullScreenAd ad);
}
