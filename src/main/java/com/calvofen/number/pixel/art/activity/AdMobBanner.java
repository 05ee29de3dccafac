/*
 * Puts one fixed-size banner ad into a named holder view of an activity, and skips it for a player
 * who has subscribed. ViewUtils.release later empties the same holder.
 */
package com.calvofen.number.pixel.art.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.calvofen.number.pixel.art.app.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner
{
    /**
     * The activity's content must already contain lnl_ads_banner as a LinearLayout. The ad starts
     * loading before it is attached.
     */
    public static void initAd(Activity activity)
    {
        // Like the mediation banner, none for a subscriber.
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) return;
        LinearLayout banner = activity.findViewById(ViewUtils.findViewId(activity,"lnl_ads_banner"));
        AdView ad = new AdView(activity);
        // BANNER is the fixed standard banner size, not one adapted to the screen width.
        ad.setAdSize(AdSize.BANNER);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // A default request with no extras.
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
        banner.addView(ad);
    }
}
