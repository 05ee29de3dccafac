/*
 * Defines the banner contract (show into a ViewGroup, hide, listener, validity, refresh interval)
 * with empty Activity lifecycle hooks for subclasses to override. It also tracks the one parent
 * its banner view sits in, so subclasses move a view through attachView and detachView.
 */
package com.f.a.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zendezo.ads.AdManager;
import com.synovan.ads.core.Ad;

import java.util.HashMap;
import java.util.Map;

public abstract class BannerAdBase extends Ad {
    private ViewGroup container;

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public abstract void show(ViewGroup viewgroup);

    public abstract void hide();

    public abstract void setListener(BannerAdListener bannerAdListener);

    public abstract boolean isValid();

    public abstract void setRefreshInterval(int seconds);

    /**
     * Removes the view only if it is attached, then forgets the parent so a later attachView adds
     * it afresh.
     */
    protected void detachView(View view) {
        if (container != null) {
            container.removeView(view);
            container = null;
        }
    }

    /**
     * Re-attaching to the same parent is a no-op with no show event; a different parent first
     * loses the view, so it never sits in two at once.
     */
    protected void attachView(ViewGroup parent, View view) {
        if (container != null) {
            if (container == parent) {
                return;
            }
            container.removeView(view);
        }

        container = parent;
        container.addView(view);
        reportEvent("BannerAdShow");
    }

    protected void reportEvent(String evtId) {
        if (AdManager.adIndex == -1) return;
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("id", getId());
        String.valueOf(AdManager.adIndex);
    }
}
