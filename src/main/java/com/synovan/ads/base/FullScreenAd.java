/*
 * Base for full-screen ads. Subclasses must accept a listener, show, and try loading, while the
 * activity hooks default to no-ops that wrappers can forward.
 */
package com.synovan.ads.base;

import android.app.Activity;

import com.synovan.ads.core.Ad;

public abstract class FullScreenAd extends Ad {
    public void onActivityDestroyed(Activity activity) {

    }

    public abstract void setListener(AdListener listener);

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {

    }

    public abstract boolean show();

    public abstract boolean tryLoad();
}
