/*
 * Resolves view ids from their resource names at run time and uses that to clear the ad banner
 * holder.
 */
package com.calvofen.number.pixel.art.activity;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Looks up views by resource name, for layouts whose ids the code names only as strings.
 */
public class ViewUtils {

    /**
     * The id of the view called name in this package, or 0 when the layouts define none.
     */
    public static int findViewId(Context context, String name) {
        // getIdentifier searches only this app's package and returns 0 instead of throwing when no
        // id of that name exists.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Empties the banner holder filled by AdMobBanner, so the ad views do not outlive the activity.
     */
    public static void release(Activity activity) {
        ViewGroup banner = activity.findViewById(findViewId(activity, "lnl_ads_banner"));
        // A screen whose layout has no holder yields a null view here, so release does nothing
        // there.
        if (banner != null) {
            banner.removeAllViews();
        }
    }
}
