/*
 * Reward ad callbacks for load, reward, failure, close, click and dismissal.
 */
package com.f.a.reward;

public interface AdListener {
    void onAdLoaded(AdBase ad);

    void onAdRewarded(AdBase ad, String type, String name);

    void onAdFailed(AdBase ad);

    void onAdClosed(AdBase ad);

    void onAdClicked(AdBase ad);

    void onAdDismissed(AdBase ad);
}
