// Stand-in for the VirgoX ad SDK (com.virgo.VirgoX): no network and no ad is ever shown.
package com.virgo;

import android.app.Activity;

public class VirgoX {
    public static void init(Activity activity) {
    }

    public static void loadAndshow(Activity activity, String placement) {
    }
}
