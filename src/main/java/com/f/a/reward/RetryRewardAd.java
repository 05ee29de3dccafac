/*
 * Adds timed reload retries to a reward ad: setListener starts the first loadAd, and each failure
 * schedules at most one retry 30 seconds later. After maxRetries retries, the next scheduled run
 * marks the ad exhausted instead of loading. A load resets the count, dismissal reloads at once,
 * and tryLoad restarts the cycle only from the exhausted state.
 */
package com.f.a.reward;

import android.os.Handler;

import com.zendezo.AdLog;
import com.zendezo.ads.AdManager;

import java.util.HashMap;
import java.util.Map;

public abstract class RetryRewardAd extends AdBase implements AdListener {
    protected AdListener listener;
    private boolean exhausted;
    private int maxRetries = 3;
    private int retryCount = 0;
    private Handler retryHandler;

    private void reportEvent(String evtId) {
        if (AdManager.selectedIndex == -1) return;
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("id", getId());
        String.valueOf(AdManager.selectedIndex);
    }

    private void resetState() {
        exhausted = false;
        retryCount = 0;
    }

    protected abstract void loadAd();

    @Override
    public void onAdLoaded(AdBase ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
        exhausted = false;
        retryCount = 0;
    }

    @Override
    public void onAdRewarded(AdBase ad, String type, String name) {
        if (listener != null) {
            listener.onAdRewarded(ad, type, name);
        }
        reportEvent("RewardedAdShow");
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
        // Each new listener restarts the retry cycle and a load, so calling it twice loads twice.
        resetState();
        loadAd();
    }

    @Override
    public void onAdFailed(AdBase ad) {
        if (listener != null) {
            listener.onAdFailed(ad);
        }
        // Retry loading 30 s after a failure, at most maxRetries times
        if (retryHandler == null) {
            retryHandler = new Handler();
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reached when a failure comes in after retries ran out; the run only clears
                    // the handler.
                    if (exhausted) {
                        retryHandler = null;
                        return;
                    }

                    // With maxRetries 3, the first three runs load again (count 1 to 3) and the
                    // fourth sets exhausted and zeroes the count.
                    if (retryCount < maxRetries) {
                        retryCount++;
                        loadAd();
                        AdLog.logDebug(String.format("RewardAD retry load %d times, desc %s", retryCount, getDescription()));
                    } else {
                        retryCount = 0;
                        exhausted = true;
                        AdLog.logDebug(String.format("RewardAD retry load final, desc %s", getDescription()));
                    }
                    retryHandler = null;
                }
            }, 30 * 1000);
        }
    }

    protected abstract boolean isLoaded();

    @Override
    public void onAdClosed(AdBase ad) {
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    @Override
    public void onAdClicked(AdBase ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
        reportEvent("RewardedAdClick");
    }

    @Override
    public void onAdDismissed(AdBase ad) {
        // Reloads before forwarding so the next ad is already loading when the listener hears of
        // the dismissal.
        loadAd();
        if (listener != null) {
            listener.onAdDismissed(ad);
        }
    }

    public final boolean tryLoad() {
        if (isLoaded()) {
            return true;
        }

        // Returns false even when it starts a load here; callers learn of success through
        // onAdLoaded.
        if (exhausted) {
            resetState();
            loadAd();
        }
        return false;
    }
}
