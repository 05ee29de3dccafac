/*
 * Base for full-screen reward ads: show, tryLoad, listener, id and description, with empty pause,
 * resume and destroy hooks.
 */
package com.f.a.reward;

import android.app.Activity;

public abstract class AdBase {
    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public abstract String getDescription();

    public abstract boolean show();

    public abstract boolean tryLoad();

    public abstract void setListener(AdListener listener);

    public abstract  String getId();
}
