/*
 * Builds launch intents for installed packages through the application's PackageManager,
 * optionally flagged to start a new task.
 */
package com.calvofen.number.pixel.art.app;

import android.content.Intent;

public final class IntentUtils {
    public static Intent getLaunchIntent(final String componentName) {
        return getLaunchIntentWithFlags(componentName, false);
    }

    public static Intent getLaunchIntentWithFlags(final String componentName, final boolean newTask) {
        // The string is looked up as a package name. Null comes back when that package has no
        // launch activity.
        final Intent intent = AppSessionManager.getApplication().getPackageManager().getLaunchIntentForPackage(componentName);
        return intent == null ? null : applyNewTaskFlag(intent, newTask);
    }

    private static Intent applyNewTaskFlag(final Intent intent, final boolean newTask) {
        return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }
}
