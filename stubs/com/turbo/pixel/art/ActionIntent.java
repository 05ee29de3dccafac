// Stand-in for the publisher's start-up action SDK (com.turbo.pixel.art.ActionIntent): it does nothing.
package com.turbo.pixel.art;

import android.app.Activity;

public class ActionIntent {
    public static void actionIntent(Activity activity) {
    }
}
