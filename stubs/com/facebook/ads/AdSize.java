// Stand-in for Facebook Audience Network's banner size (com.facebook.ads.AdSize): the height in dp.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
