// Stand-in for the publisher's start-up settings SDK (com.turbo.pixel.art.ActionSetting): it does nothing.
package com.turbo.pixel.art;

import android.app.Activity;

public class ActionSetting {
    public static void actionIntent(Activity activity) {
    }
}
