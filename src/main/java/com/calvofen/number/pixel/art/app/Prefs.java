/*
 * Wraps two private SharedPreferences files. pixel_color stores every typed key-value pair, and
 * pixel_map stores only the legacy PIXEL_MAP_ORDER string. Getters without a default return false,
 * 0, 0L or null for a missing key, and callers use that to spot unset values such as LOCK_INFO.
 * Writes go through apply, which updates memory at once and saves to disk in the background, so a
 * read right after a put returns the new value.
 */
package com.calvofen.number.pixel.art.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static SharedPreferences pixelColorPrefs() {
        return AppSessionManager.getApplication().getSharedPreferences("pixel_color", Context.MODE_PRIVATE);
    }

    private static SharedPreferences pixelMapPrefs() {
        return AppSessionManager.getApplication().getSharedPreferences("pixel_map", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return pixelColorPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        pixelColorPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return pixelColorPrefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        pixelColorPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return pixelColorPrefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        pixelColorPrefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return pixelColorPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        pixelColorPrefs().edit().putString(key, value).apply();
    }

    public static String getPixelMapOrder() {
        // Defaults to an empty string, so callers check for emptiness instead of null.
        return pixelMapPrefs().getString("PIXEL_MAP_ORDER", "");
    }

    public static void setPixelMapOrder(String orderString) {
        pixelMapPrefs().edit().putString("PIXEL_MAP_ORDER", orderString).apply();
    }
}
