/*
 * Checks whether another app is present by asking the running application's package manager for
 * that package's info.
 */
package com.calvofen.number.pixel.art.app;

import android.content.pm.PackageManager;

public final class AppInstallUtil {
    /**
     * True when a package of that name is installed on the device.
     */
    public static boolean isInstalled(final String packageName) {
        try {
            AppSessionManager.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            // Any info returned counts as installed. Only NameNotFoundException becomes false;
            // other exceptions reach the caller.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
