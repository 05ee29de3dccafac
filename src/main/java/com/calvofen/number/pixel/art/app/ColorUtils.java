/*
 * Color math for the renderers: a grey conversion blended toward white, alpha replacement, and a
 * brightness test.
 */
package com.calvofen.number.pixel.art.app;

import android.graphics.Color;

public class ColorUtils {
    public static int desaturate(final int color, final float alpha) {
        // The grey weights are 30/59/11 percent, so pure red gives 76. Alpha 0 keeps that grey and
        // alpha 1 gives white.
        final int r = (int) ((((color & 0xFF0000) >> 16) * 30 + ((color & 0x00FF00) >> 8) * 59 + (color & 0xFF) * 11) / 100.f);
        return blendWithWhite(Color.rgb(r, r, r), alpha);
    }

    private static int blendWithWhite(final int color, final float alpha) {
        return  android.support.v4.graphics.ColorUtils.blendARGB(color, Color.WHITE, alpha);
    }

    public static int withAlpha(final int color, final float alpha) {
        // Rounds to nearest, so 0.5 becomes 128. Any old alpha is dropped.
        int alphaInt = (int) (255.f * alpha + 0.5f);
        return alphaInt << 24 | (color & 0x00ffffff);
    }

    public static boolean isDark(int color) {
        return (0.587 * ((color & 0x00FF00) >> 8)
                + 0.299 * ((color & 0xFF0000) >> 16)
                + 0.114 * (color & 0xFF)) < 192;
    }
}
