/*
 * Banner callbacks for load, failure and click, each naming the banner.
 */
package com.f.a.banner;

public interface BannerAdListener {
    void onAdLoaded(BannerAdBase ad);

    void onAdFailed(BannerAdBase ad);

    void onAdClicked(BannerAdBase ad);
}
