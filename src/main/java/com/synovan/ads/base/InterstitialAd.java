/*
 * Adds load-retry bookkeeping to a full-screen ad and serves as its own listener. Subclass SDK
 * callbacks call these on* methods, which forward to the listener given to setListener.
 * setListener clears the retry state and starts the first load. Each failure schedules at most one
 * delayed retry on a Handler. After maxRetries retries, retryExhausted is set, and only tryLoad,
 * setListener or a successful load starts a new cycle. A close requests a fresh load before the
 * listener is told.
 */
package com.synovan.ads.base;

import android.os.Handler;

import com.zendezo.AdLog;
import com.zendezo.ads.AdManager;

import java.util.HashMap;

public abstract class InterstitialAd extends FullScreenAd implements AdListener {
    /**
     * Number of delayed reloads in one failure cycle before retryExhausted is set.
     */
    private int maxRetries = 3;
    private int retryCount = 0;
    /**
     * Non-null only while a delayed retry is pending, which stops extra failures from stacking up
     * retries.
     */
    private Handler retryHandler;

    protected AdListener listener;
    /**
     * Set once maxRetries delayed reloads have all run. tryLoad uses it to restart loading.
     */
    private boolean retryExhausted;

    private void reportEvent(String event){
        if (AdManager.sceneType != -1){
            HashMap<String, String> data = new HashMap<>();
            data.put("id", getId());

            String sceneTypeCode = String.valueOf(AdManager.sceneType);
            
        }
    }

    private void resetState() {
        retryExhausted = false;
        retryCount = 0;
    }

    @Override
    public void onAdLoaded(FullScreenAd ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }

        // A success ends the cycle, so the next failure starts again from zero retries.
        retryExhausted = false;
        retryCount = 0;
    }

    @Override
    public void onAdShown(FullScreenAd ad, String provider, String scene) {
        if (listener != null) {
            listener.onAdShown(ad, provider, scene);
        }

        reportEvent("InterAdShow");
    }

    @Override
    public final void setListener(AdListener listener) {
        this.listener = listener;

        // The state is reset before load, so a newly attached listener starts with the full set of
        // retries.
        resetState();
        load();
    }

    @Override
    public void onAdFailedToLoad(final FullScreenAd ad) {
        if (listener != null) {
            listener.onAdFailedToLoad(ad);
        }

        // Retries loading after 30 seconds, up to maxRetries times
        if (retryHandler == null) {
            // new Handler() binds to the calling thread's Looper, so the retry runs on the thread
            // that reported the failure.
            retryHandler = new Handler();
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After exhaustion, later failures still post this runnable, but it stops here
                    // without loading.
                    if (retryExhausted) {
                        retryHandler = null;
                        return;
                    }

                    // With maxRetries 3, retries 1 to 3 each call load 30 s after a failure. The
                    // runnable that follows the fourth failure zeroes the count and marks
                    // exhaustion instead of loading.
                    if (retryCount < maxRetries) {
                        retryCount += 1;
                        load();

                        AdLog.logDebug(String.format("InterAD retry load %d times, desc %s", retryCount, getName()));
                    } else {
                        retryCount = 0;
                        retryExhausted = true;

                        AdLog.logDebug(String.format("InterAD retry load final, desc %s", getName()));
                    }

                    // Clearing the handler lets the next failure schedule a new retry.
                    retryHandler = null;
                }
            }, 1000 * 30);
        }
    }

    @Override
    public void onAdClicked(FullScreenAd ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }

        reportEvent("InterAdClick");
    }

    @Override
    public void onAdClosed(FullScreenAd ad) {
        // The reload is requested before the listener hears of the close, so a new ad is already
        // on its way.
        load();

        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    protected abstract void load();

    protected abstract boolean isAdAvailable();

    @Override
    public final boolean tryLoad() {
        // A missing ad triggers a load only after exhaustion, so a pending retry cycle is not
        // doubled by this call.
        if (isAdAvailable()) {
            return true;
        } else {
            if (retryExhausted) {
                resetState();
                load();
            }

            return false;
        }
    }
}
