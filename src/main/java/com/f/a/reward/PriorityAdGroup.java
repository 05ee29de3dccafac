/*
 * Treats an ordered list of reward ads as one: show tries children in order until one displays,
 * tryLoad asks all of them, and innerListener re-sends every child event with the group as its
 * source, so listeners cannot tell which child acted.
 */
package com.f.a.reward;

import java.util.ArrayList;
import java.util.List;

public class PriorityAdGroup extends AdBase {
    private final List<AdBase> ads;
    private AdListener listener;
    private final AdListener innerListener = new AdListener() {
        @Override
        public void onAdLoaded(AdBase ad) {
            if (listener != null) {
                listener.onAdLoaded(PriorityAdGroup.this);
            }
        }

        @Override
        public void onAdRewarded(AdBase ad, String type, String name) {
            if (listener != null) {
                listener.onAdRewarded(PriorityAdGroup.this, type, name);
            }
        }

        @Override
        public void onAdFailed(AdBase ad) {
            if (listener != null) {
                listener.onAdFailed(PriorityAdGroup.this);
            }
        }

        @Override
        public void onAdClosed(AdBase ad) {
            if (listener != null) {
                listener.onAdClosed(PriorityAdGroup.this);
            }
        }

        @Override
        public void onAdClicked(AdBase ad) {
            if (listener != null) {
                listener.onAdClicked(PriorityAdGroup.this);
            }
        }

        @Override
        public void onAdDismissed(AdBase ad) {
            if (listener != null) {
                listener.onAdDismissed(PriorityAdGroup.this);
            }
        }
    };

    public PriorityAdGroup(List<AdBase> children) {
        ads = new ArrayList<>(children);
    }

    @Override
    public void setListener(AdListener listener) {
        // Children report nothing to the group until this installs innerListener on each of them.
        this.listener = listener;
        for (AdBase ad : ads) {
            ad.setListener(innerListener);
        }
    }

    @Override
    public String getDescription() {
        // Example: three children give "Priority Ad, count: 3".
        return String.format("Priority Ad, count: %d", ads.size());
    }

    @Override
    public boolean show() {
        // Side effect: every child after the first one shown is asked to tryLoad; children before
        // it are not.
        boolean shown = false;
        for (int i = 0; i < ads.size(); ++i) {
            AdBase ad = ads.get(i);
            if (!shown) {
                if (ad.show()) {
                    shown = true;
                }
            } else {
                ad.tryLoad();
            }
        }
        // False when no child displays, including for an empty list.
        return shown;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean tryLoad() {
        boolean loaded = false;
        for (AdBase ad : ads) {
            // Calling tryLoad before the || keeps it from being skipped once loaded is true; e.g.
            // A true, B false calls both and returns true.
            loaded = ad.tryLoad() || loaded;
        }
        return loaded;
    }
}
