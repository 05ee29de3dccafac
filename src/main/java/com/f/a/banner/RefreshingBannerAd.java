/*
 * Keeps a banner fresh by polling it on a Handler: after the first setListener, a self-reposting
 * task checks every few tens of seconds and, while not paused, calls reloadAd when the banner is
 * neither flagged nor ready and its last load is older than the timeout. Load and failure
 * callbacks set the one-shot loaded flag and, for loads, the timestamp that isValid compares
 * against the timeout.
 */
package com.f.a.banner;

import android.app.Activity;
import android.os.Handler;

import com.zendezo.AdLog;

import java.util.Random;

public abstract class RefreshingBannerAd extends BannerAdBase implements BannerAdListener {
    private static Random random = new Random(System.currentTimeMillis());
    private Handler handler;
    private Runnable refreshTask;
    private BannerAdListener listener;
    private long timeoutMillis;
    private long lastLoadTime;
    private boolean paused;

    public RefreshingBannerAd(int refreshInterval) {
        // Seconds to milliseconds, e.g. 30 gives 30000; zero or negative falls back to 120000 (two
        // minutes).
        timeoutMillis = refreshInterval > 0 ? refreshInterval * 1000 : 120000;
        paused = false;
    }

    // Periodically checks the banner status (every 35-45 s) and reloads it when stale
    private void scheduleCheck() {
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    long delayTime = 40000 + random.nextInt(10000) - 5000;
                    AdLog.logDebug(String.format("BannerAd status next check take place after %d ms", delayTime));
                    // Reposts before the paused check, so the loop keeps running while paused and
                    // only skips work.
                    handler.postDelayed(this, delayTime);
                    if (paused) return;

                    // A flag set by a callback skips one reload and is cleared, so after a failure
                    // at least one more check passes before reloadAd.
                    if (!loaded && !isAdReady()) {
                        if (isRecent()) return;
                        // A positive lastLoadTime means an earlier load has aged out; zero means
                        // none ever succeeded.
                        if (lastLoadTime > 0) {
                            AdLog.logDebug("BannerAd refresh for invalid status");
                        } else {
                            AdLog.logDebug("BannerAd refresh for failed status");
                        }
                        reloadAd();
                    } else {
                        loaded = false;
                    }
                }
            };
        }
        if (handler == null) {
            handler = new Handler();
        } else {
            // Clears any pending run so repeated calls never start a second chain.
            handler.removeCallbacks(refreshTask);
        }
        handler.post(refreshTask);
    }

    /**
     * Null until the first setListener, which sets it false and starts polling; later calls only
     * replay a past load.
     */
    private Boolean loaded = null;

    private boolean isRecent() {
        return System.currentTimeMillis() - lastLoadTime <= timeoutMillis;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Nulling the task makes a later scheduleCheck build a fresh one. Before setListener there
        // is no handler and nothing scheduled.
        if (handler != null) handler.removeCallbacks(refreshTask);
        refreshTask = null;
    }

    protected abstract void reloadAd();

    protected abstract boolean isAdReady();

    @Override
    public boolean isValid() {
        return isRecent();
    }

    @Override
    public void onAdLoaded(BannerAdBase ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
        loaded = true;
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void setListener(BannerAdListener listener) {
        this.listener = listener;
        if (loaded != null) {
            if (lastLoadTime > 0 && this.listener != null) {
                this.listener.onAdLoaded(this);
            }
        } else {
            loaded = false;
            scheduleCheck();
        }
    }

    @Override
    public void onPause(Activity activity) {
        paused = true;
    }

    @Override
    public void onAdFailed(BannerAdBase ad) {
        if (listener != null) {
            listener.onAdFailed(ad);
        }
        loaded = true;
    }

    @Override
    public void onResume(Activity activity) {
        paused = false;
    }

    @Override
    public void onAdClicked(BannerAdBase ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
        reportEvent("BannerAdClick");
    }
}
