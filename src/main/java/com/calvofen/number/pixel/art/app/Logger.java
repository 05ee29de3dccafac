/*
 * Thin wrappers over android.util.Log that fix the tag, so all of the app's lines can be filtered
 * under PixelColor.
 */
package com.calvofen.number.pixel.art.app;

import android.util.Log;

/**
 * Writes the app's own log lines to logcat under one tag.
 */
public final class Logger {
    private static final String TAG = "PixelColor";

    public static void log(Object message) {
        // String.valueOf lets any object be logged, and a null message prints as "null" instead of
        // throwing.
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void exception(Throwable throwable) {
        // getMessage may be null; valueOf then logs the text "null" beside the stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
