package com.synovan.ads.facebook;

/**
 * Keeps a back-reference to the FacebookAdInfo it was created for.
 */
class FacebookAdInfo$1 {
    FacebookAdInfo$1(FacebookAdInfo adinfo) {
        this.adInfo = adinfo;
    }

    final FacebookAdInfo adInfo;

}
