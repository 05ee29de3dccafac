/*
 * Wraps an ordered list of full-screen ads as one ad. setListener stores the outer listener and
 * gives every child a shared inner listener that reports each event with this wrapper as the ad.
 * show tries children in list order, or in the order from a sorter chosen by setLevel, and shows
 * at most one. tryLoad asks every child. Lifecycle calls reach every child before the base class.
 */
package com.synovan.ads.base;

import android.app.Activity;

import com.synovan.ads.core.Ad;

import java.util.ArrayList;
import java.util.List;

public class PriorityAd extends FullScreenAd {
    /**
     * One instance serves all children, so the outer listener cannot tell which child raised an
     * event; only onAdShown keeps the child's provider and scene.
     */
    private final AdListener innerListener = new AdListener() {
        @Override
        public void onAdLoaded(FullScreenAd ad) {
            if (listener != null) {
                listener.onAdLoaded(PriorityAd.this);
            }
        }

        @Override
        public void onAdShown(FullScreenAd ad, String provider, String scene) {
            if (listener != null) {
                listener.onAdShown(PriorityAd.this, provider, scene);
            }
        }

        @Override
        public void onAdFailedToLoad(FullScreenAd ad) {
            if (listener != null) {
                listener.onAdFailedToLoad(PriorityAd.this);
            }
        }

        @Override
        public void onAdClicked(FullScreenAd ad) {
            if (listener != null) {
                listener.onAdClicked(PriorityAd.this);
            }
        }

        @Override
        public void onAdClosed(FullScreenAd ad) {
            if (listener != null) {
                listener.onAdClosed(PriorityAd.this);
            }
        }
    };

    /**
     * NONE keeps list order; the other two values each make setLevel install a sorter.
     */
    public enum PriorityLevel {
        NONE,
        ID_LEVEL,
        PROVIDER_LEVEL
    }

    private final List<FullScreenAd> ads;
    private AdListener listener;
    private PriorityLevel level;
    /**
     * Null exactly when level is NONE, which is why show dereferences it only on the other branch.
     */
    private com.synovan.ads.core.AdSorter strategy;

    public PriorityAd(List<FullScreenAd> ads) {
        // Copying keeps the caller's list apart, so the clear in onActivityDestroyed does not
        // empty it.
        this.ads = new ArrayList<>(ads);

        level = PriorityLevel.NONE;
        strategy = null;
    }

    @Override
    public AdType getAdType() {
        return AdType.ADP_INNER;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (FullScreenAd ad : ads) {
            ad.onActivityDestroyed(activity);
        }

        // After destruction is forwarded, the children are dropped and the level returns to NONE.
        // From then on show and tryLoad return false.
        ads.clear();
        setLevel(PriorityLevel.NONE);

        super.onActivityDestroyed(activity);
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;

        for (FullScreenAd ad : ads) {
            ad.setListener(innerListener);
        }
    }

    public void setLevel(PriorityLevel level) {
        this.level = level;

        // Each call builds a new sorter seeded with the current children, so any history held by
        // the old sorter is dropped.
        switch (this.level) {
            case NONE:
                strategy = null;
                break;
            case ID_LEVEL:
                strategy = new com.synovan.ads.core.HashHitSorter();
                strategy.updateHistorySize(new ArrayList<Ad>(ads));

                break;
            case PROVIDER_LEVEL:
                strategy = new com.synovan.ads.core.AdTypeSorter();
                strategy.updateHistorySize(new ArrayList<Ad>(ads));

                break;
        }
    }

    @Override
    public String getName() {
        // After onActivityDestroyed the count reads 0.
        return String.format("Priority Ad, count: %d", ads.size());
    }


    @Override
    public void onActivityPaused(Activity activity) {
        for (FullScreenAd ad : ads) {
            ad.onActivityPaused(activity);
        }

        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (FullScreenAd ad : ads) {
            ad.onActivityResumed(activity);
        }

        super.onActivityResumed(activity);
    }

    @Override
    public boolean show() {
        boolean result = false;

        // The first child in list order that shows makes the result true. Children before it get
        // only show. Every child after it gets tryLoad, which restarts spent InterstitialAd
        // retries.
        if (level == PriorityLevel.NONE) {
            for (int i = 0; i < ads.size(); i++) {
                FullScreenAd ad = ads.get(i);

                if (!result) {
                    if (ad.show()) {
                        result = true;
                    }
                } else {
                    ad.tryLoad();
                }
            }
        } else {
            // The sorter receives a copy, so it cannot reorder the stored list. The child that
            // shows is passed to addToHistory.
            List<Ad> sortedAds = strategy.sort(new ArrayList<>(ads));
            for (int i = 0; i < sortedAds.size(); i++) {
                // The cast holds as long as sort returns only elements of the list it was given,
                // all of which are FullScreenAd.
                FullScreenAd ad = (FullScreenAd) sortedAds.get(i);

                if (!result) {
                    if (ad.show()) {
                        strategy.addToHistory(ad);

                        result = true;
                    }
                } else {
                    ad.tryLoad();
                }
            }
        }


        return result;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean tryLoad() {
        boolean result = false;

        // Every child is asked even after one is ready, so each can start or restart loading; the
        // result is true if any child is ready, and false when the list is empty.
        for (FullScreenAd ad : ads) {
            if (ad.tryLoad()) {
                result = true;
            }
        }

        return result;
    }
}
