/*
 * Combines banner children in priority order and displays the first loaded one, falling back to
 * the last. Each child reports to childListener, which records state in loadedStates, re-picks the
 * shown child and turns child events into group events. The group reports loaded only when the
 * chosen child loads, and failed once every child has an entry but none of those loads happened.
 */
package com.f.a.banner;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;

import com.zendezo.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerAdGroup extends BannerAdBase {
    private final List<BannerAdBase> ads;
    /**
     * A child maps to 1 after loading and 0 after failing while invalid, and is absent until its
     * first callback. Only keys here receive lifecycle calls, except onDestroy, which every child
     * gets.
     */
    private final Map<BannerAdBase, Integer> loadedStates;
    private BannerAdBase currentAd;
    private ViewGroup container;
    private BannerAdListener listener = null;
    private int refreshInterval = 0;
    private boolean ready = false;
    private final BannerAdListener childListener = new BannerAdListener() {
        @Override
        public void onAdLoaded(BannerAdBase ad) {
            // Re-selects before onChildReady so a child that just loaded and outranks the current
            // one becomes currentAd first and then triggers the group's onAdLoaded.
            BannerAdGroup.this.loadedStates.put(ad, 1);
            showBestAvailable();
            onChildReady(ad);
        }

        @Override
        public void onAdFailed(BannerAdBase ad) {
            // A child already marked 1 that reports a failure but still says isValid keeps its 1,
            // so a failed refresh does not displace a banner that can still show.
            if (loadedStates.get(ad) == null || !ad.isValid()) {
                loadedStates.put(ad, 0);
            }
            showBestAvailable();
            notifyAllFailed();
        }

        @Override
        public void onAdClicked(BannerAdBase ad) {
            if (BannerAdGroup.this.listener != null) {
                BannerAdGroup.this.listener.onAdClicked(BannerAdGroup.this);
            }
        }
    };

    public BannerAdGroup(List<BannerAdBase> children) {
        ads = new ArrayList<>(children);
        loadedStates = new ArrayMap<BannerAdBase, Integer>(children.size());
    }

    public AdType getAdType() {
        return AdType.ADP_INNER;
    }

    public void setRefreshInterval(int seconds) {
        if (currentAd != null) {
            currentAd.setRefreshInterval(seconds);
        }
        refreshInterval = seconds;
    }

    public void onDestroy(Activity activity) {
        for (BannerAdBase ad : ads) {
            ad.onDestroy(activity);
        }
        container = null;
        currentAd = null;
    }

    /**
     * When a container is set or no child is current, hide clears both (it acts only if both are
     * set) and showBestAvailable chooses afresh; otherwise the current child is kept and shown in
     * the new container.
     */
    public void show(ViewGroup viewGroup) {
        if (container != null || currentAd == null) {
            hide();
            container = viewGroup;
            showBestAvailable();
        } else {
            container = viewGroup;
            currentAd.show(container);
        }
    }

    private void showAd(BannerAdBase ad) {
        if (ad != currentAd) {
            if (currentAd != null) {
                currentAd.hide();
            }
            currentAd = ad;
            setRefreshInterval(refreshInterval);
            // Without a container the choice is only remembered; a later show displays it.
            if (container != null) {
                ad.show(container);
            }
        }
    }

    private void onChildReady(BannerAdBase ad) {
        if (ad == currentAd) {
            // ready latches true here and is never cleared, so isValid stays true after the first
            // load of a chosen child.
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
        for (BannerAdBase ad : ads) {
            ad.setListener(childListener);
        }
    }

    public void onPause(Activity activity) {
        for (BannerAdBase ad : loadedStates.keySet()) {
            ad.onPause(activity);
        }
    }

    public void hide() {
        // Does nothing unless both a container and a current child exist; hiding also drops the
        // selection.
        if (container != null && currentAd != null) {
            currentAd.hide();
            container = null;
            currentAd = null;
        }
    }

    public void onResume(Activity activity) {
        for (BannerAdBase ad : loadedStates.keySet()) {
            ad.onResume(activity);
        }
    }

    public void onCreate(Activity activity) {
        for (BannerAdBase ad : loadedStates.keySet()) {
            ad.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (BannerAdBase ad : loadedStates.keySet()) {
            ad.onStart(activity);
        }
    }


    public void onStop(Activity activity) {
        for (BannerAdBase ad : loadedStates.keySet()) {
            ad.onStop(activity);
        }
    }

    // Shows the first ad in priority order that has loaded, else the last one
    private void showBestAvailable() {
        for (int i = 0; i < ads.size(); ++i) {
            BannerAdBase ad = ads.get(i);
            // Example: order A, B, C with states {A:0, B:1, C absent} picks B at index 1.
            if (loadedStates.containsKey(ad) && loadedStates.get(ad) != 0) {
                AdLog.logDebug(String.format("show banner ad, idx:%d", i));
                showAd(ad);
                return;
            }
        }
        // An empty group has nothing to show.
        if (!ads.isEmpty()) {
            showAd(ads.get(ads.size() - 1));
        }
    }

    private void notifyAllFailed() {
        // Counts entries of either state, so it fires once all children have called back while no
        // chosen child has loaded; later failures can fire it again.
        if (loadedStates.size() == ads.size() && !ready) {
            if (listener != null) {
                listener.onAdFailed(this);
            }
        }
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getName() {
        return currentAd != null ? currentAd.getName() : "unknown";
    }

    @Override
    public boolean isValid() {
        return ready;
    }
}
