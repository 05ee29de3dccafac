// Stand-in for the analytics SDK (com.analytics.tracker.AnalyticsTracker): nothing is sent anywhere;
// each event is only written to the log under the tag "Analytics".
package com.analytics.tracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;

public class AnalyticsTracker {
    private static final String TAG = "Analytics";

    public static void init(Context context, String appKey, String channel) throws PackageManager.NameNotFoundException {
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        Log.d(TAG, "init " + context.getPackageName() + " " + version);
    }

    public static void setParamKeys(String[] keys) {
        Log.d(TAG, "param keys " + Arrays.toString(keys));
    }

    public static void logEvent(String event) {
        Log.d(TAG, event);
    }

    public static void logEvent(String event, int count) {
        Log.d(TAG, event + " count=" + count);
    }

    public static void trackEvent(String event) {
        Log.d(TAG, event);
    }

    public static void trackCount(String event, int count) {
        Log.d(TAG, event + " count=" + count);
    }

    public static void trackTime(String event, long time) {
        Log.d(TAG, event + " time=" + time);
    }

    public static void trackDetailedCount(EventType type, String key, int count, String category, String action) {
        Log.d(TAG, type + " " + category + ":" + action + " " + key + "=" + count);
    }
}
