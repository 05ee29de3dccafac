package com.calvofen.number.pixel.art.glide;

import android.content.Context;

/**
 * Static access point for the app's request manager type.
 */
public final class GlideHelper {

    public static PixelRequestManager getGlide(Context context) {
        // Throws ClassCastException unless the returned manager is a PixelRequestManager.
        return (PixelRequestManager) com.b.a.e_2.b(context);
    }

}
