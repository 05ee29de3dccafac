package com.calvofen.number.pixel.art.glide;

import android.content.Context;

/**
 * Static access point for the app's request manager type.
 */
public final class GlideHelper {

    public static PixelRequestManager getGlide(Context context) {
        // GeneratedAppGlideModuleImpl makes Glide build every request manager as a PixelRequestManager.
        return (PixelRequestManager) com.bumptech.glide.Glide.with(context);
    }

}
