/*
 * Coordinates full-screen ads: a rewarded video is tried first, an interstitial serves as a
 * fallback, and shared fields tie SDK callbacks to one caller's AdCallback. startAdRequest stores
 * the callback, resets the per-request flags and asks the SDK to show a rewarded ad. If none shows
 * at once, AdTimeoutHandler posts a delayed fallback message (what 0) and a delayed failure
 * message (what 1). The listeners from setRewardedListener and setInterstitialListener then clear
 * those timers, report to the callback and end the request. When BGM is enabled, MusicManager's
 * resume flag is turned on while an ad is on screen and off after it closes.
 */
package com.calvofen.number.pixel.art.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendezo.AdSdk;
import com.synovan.ads.adapter.AdAdapter;
import com.synovan.ads.adapter.PriorityAdapter;
import com.zendezo.ads.adcolony.AdColonyAdapter;
import com.synovan.ads.base.AdListener;
import com.synovan.ads.chartboost.ChartboostAdapter;
import com.synovan.ads.facebook.FacebookAdapter;
import com.synovan.ads.google.GoogleAdapter;
import com.vungle.adapter.VungleAdapter;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;
import com.calvofen.number.pixel.art.AdConfig;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.holder.RewardedAdEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton. It holds a single callback field, so at most one request is tracked at
 * a time, and a new request replaces the old one.
 */
public class AdManager {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AdManager instance;

    // Interstitial
    private FullScreenAd interstitialAd;
    /**
     * Set true on load, false on load failure or on show. It is only read through
     * isInterstitialReady.
     */
    private boolean interstitialReady;
    /**
     * This and rewardedShowing together feed isAdShowing.
     */
    private boolean interstitialShowing;

    // Rewarded
    private boolean rewardedShowing;
    /**
     * Set when the rewarded ad reports its close-with-reward event. onAdDismissed reads it to
     * choose between onRewardClosed and onAdDismissedWithoutReward.
     */
    private boolean rewardEarned;

    // Timeout
    private AdTimeoutHandler timeoutHandler = new AdTimeoutHandler();
    /**
     * Receiver for the current request. Once it is null, every listener and timer path stops
     * reporting, so a late SDK event is ignored.
     */
    private AdCallback callback;
    /**
     * True from startAdRequest until the request ends. It stops a second failure or reward from
     * being reported for the same request.
     */
    private boolean pending;
    /**
     * True once a rewarded ad has shown for this request. The fallback, failure and
     * interstitial-reward paths are then all skipped.
     */
    private boolean rewardedShown;
    /**
     * Set when the interstitial fallback has started. Later rewarded load or failure events then
     * no longer act on the request.
     */
    private boolean timeoutFired;
    /**
     * Label used by the reward log helpers. It is null for showWithTimeouts, which makes those
     * helpers return early.
     */
    private String placement;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers six network adapters in this list order, initializes the SDK with the config JSON
     * from AdConfig, and then tries an early interstitial lookup.
     */
    public void init(Context context) {
        ArrayList<AdAdapter> adapterList = new ArrayList<>();
        adapterList.add(new PriorityAdapter());
        adapterList.add(new AdColonyAdapter());
        adapterList.add(new GoogleAdapter());
        adapterList.add(new FacebookAdapter());
        adapterList.add(new ChartboostAdapter());
        adapterList.add(new VungleAdapter());

        AdSdk.getInstance().init(context, "adhost.example", AdConfig.buildAdConfigJson(), adapterList);

        AdSdk.getInstance().setTestMode(false);
        // If the lookup throws, interstitialAd stays null and setInterstitialListener attaches nothing.
        try {
            interstitialAd = com.zendezo.ads.AdManager.getInterstitialAd("inter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once the ad SDK hooks of the main screen have run. It looks the interstitial up again,
     * since com.zendezo.ads.AdManager.onDestroy drops it, and attaches its listener, which starts
     * loading.
     */
    public void init() {
        try {
            interstitialAd = com.zendezo.ads.AdManager.getInterstitialAd("inter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup above throws, interstitialAd keeps whatever it held before, possibly the
        // instance from init(Context), and the listener goes on that.
        setInterstitialListener();
    }

    /**
     * This attaches the interstitial listener. The ad itself is displayed through
     * showInterstitial.
     */
    public void setInterstitialListener() {
        if (interstitialAd != null) {
            interstitialAd.setListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(FullScreenAd ad) {
                    Logger.debug("Inter Ad onFailure");
                    interstitialReady = false;
                }

                @Override
                public void onAdLoaded(FullScreenAd ad) {
                    Logger.debug("Inter Ad onSuccess");
                    interstitialReady = true;
                }

                @Override
                public void onAdClosed(FullScreenAd ad) {
                    Logger.debug("Inter Ad onDismiss");
                    interstitialShowing = false;
                    if (Prefs.getBoolean("BGM_ENABLE")) {
                        MusicManager.getInstance().setResumeEnabled(false);
                    }
                    if (callback != null) {
                        // An interstitial shown as the fallback counts as the reward. If the
                        // request is still pending and no rewarded ad appeared, closing it logs
                        // the grant and calls onRewardClosed, then onAdClosed.
                        if (pending && !rewardedShown) {
                            pending = false;
                            logRewardGranted();
                            callback.onRewardClosed();
                            callback.onAdClosed();
                        }
                        // The callback is dropped on every interstitial close, whether or not that
                        // interstitial was started by a request.
                        callback = null;
                    }
                }

                @Override
                public void onAdShown(FullScreenAd ad, String network, String format) {
                    Logger.debug("Inter Ad onShow");
                    interstitialShowing = true;
                    interstitialReady = false;
                    // While an ad is on screen resumeEnabled is true, so MusicManager's focus
                    // listener restarts music when focus returns. Each close handler turns it off
                    // again.
                    if (Prefs.getBoolean("BGM_ENABLE")) {
                        MusicManager.getInstance().setResumeEnabled(true);
                    }
                    logInterShown();
                }

                @Override
                public void onAdClicked(FullScreenAd ad) {
                }

            });
        }
    }

    public void setRewardedListener() {
        // This is the only place rewarded load, failure, show and dismiss events reach the
        // callback, so it must be registered before startAdRequest relies on them.
        com.zendezo.ads.AdManager.setRewardedCallback(new com.f.a.reward.AdListener() {
            @Override
            public void onAdLoaded(AdBase adBase) {
                Logger.debug("Rewarded Ad onSuccess");
                // Both timers are cleared even when no request is open. A load therefore always
                // cancels a pending fallback or failure message.
                timeoutHandler.removeMessages(0);
                timeoutHandler.removeMessages(1);
                if (callback != null && pending && !timeoutFired && !rewardedShown) {
                    // startAdRequest treats a true result from this call as the rewarded ad having
                    // been shown; rewardedShown is set in onAdRewarded. A false result, with both
                    // timers gone, is handled as a failed load: the interstitial or the failure.
                    if (!com.zendezo.ads.AdManager.showRewardedAd()) {
                        onAdFailed(adBase);
                    }
                }
            }

            @Override
            public void onAdFailed(AdBase adBase) {
                Logger.debug("Rewarded Ad onFailure");
                // Only a live request that has neither fallen back nor shown a rewarded ad reacts.
                // It tries interstitial scene 5. If that starts, pending stays true so the
                // interstitial's close can grant the reward. Otherwise the request ends with
                // onAdFailed.
                if (callback != null && pending && !timeoutFired && !rewardedShown) {
                    timeoutHandler.removeMessages(0);
                    timeoutHandler.removeMessages(1);
                    if (showInterstitial(5)) {
                        timeoutFired = true;
                        callback.onRetryAd();
                    } else {
                        pending = false;
                        callback.onAdFailed();
                    }
                }
            }

            @Override
            public void onAdRewarded(AdBase adBase, String network, String format) {
                Logger.debug("Rewarded Ad onShow");
                // This event is handled as the rewarded ad appearing. It marks the ad as showing,
                // tells the callback, blocks every fallback path and clears both timers.
                rewardedShowing = true;
                if (callback != null) {
                    callback.onAdShown();
                    rewardedShown = true;
                }
                timeoutHandler.removeMessages(0);
                timeoutHandler.removeMessages(1);
                if (Prefs.getBoolean("BGM_ENABLE")) {
                    MusicManager.getInstance().setResumeEnabled(true);
                }
                // RewardedAdEvent(0) is posted here when the ad appears, and RewardedAdEvent(1) on
                // dismissal. Subscribers tell the two apart by that value.
                EventBus.getDefault().post(new RewardedAdEvent(0));
                logRewardShown();
            }

            @Override
            public void onAdClosed(AdBase adBase) {
                Logger.debug("Rewarded Ad onFinishWithReward");
                if (callback != null) {
                    // This event is handled as the reward being earned. The flag set here decides
                    // which close callback onAdDismissed sends.
                    callback.onRewardEarned();
                    rewardEarned = true;
                }
            }

            @Override
            public void onAdClicked(AdBase adBase) {

            }

            @Override
            public void onAdDismissed(AdBase adBase) {
                Logger.debug("Rewarded Ad onDismiss");
                rewardedShowing = false;
                if (callback != null) {
                    // Dismissal always ends the request. The callback gets onRewardClosed or
                    // onAdDismissedWithoutReward, then onAdClosed, and is then cleared. The music
                    // flag and the event post run even with no callback.
                    pending = false;
                    if (rewardEarned) {
                        logRewardGranted();
                        callback.onRewardClosed();
                    } else {
                        callback.onAdDismissedWithoutReward();
                    }
                    callback.onAdClosed();
                    callback = null;
                }
                if (Prefs.getBoolean("BGM_ENABLE")) {
                    MusicManager.getInstance().setResumeEnabled(false);
                }
                EventBus.getDefault().post(new RewardedAdEvent(1));
            }
        });
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * This delegates to com.zendezo.ads.AdManager.showInterstitial, so callers treat true as the
     * fallback having started.
     */
    public boolean showInterstitial(int showIndex) {
        return com.zendezo.ads.AdManager.showInterstitial("inter", showIndex);
    }

    /**
     * Counts a picture opened from the import page. Like a picture opened from the library, it is
     * a chance for the interstitial (scene 1).
     */
    public void addClickCount(int count) {
        showInterstitial(1);
    }

    public boolean isRewardedReady() {
        return com.zendezo.ads.AdManager.isRewardedReady();
    }

    public void showWithCallback(AdCallback callback, String placement) {
        // Schedules the interstitial fallback 8000 ms after the request. A timeout of -1 means no
        // failure timer, because negative delays are skipped in startAdRequest.
        startAdRequest(callback, 8000L, -1L, placement);
    }

    public void showWithTimeouts(AdCallback callback, long interstitialDelayMs, long timeoutMs) {
        // placement is null here, so neither reward log helper records anything for this request.
        startAdRequest(callback, interstitialDelayMs, timeoutMs, null);
    }

    public void startAdRequest(AdCallback callback, long interstitialDelayMs, long timeoutMs, String placement) {
        // All per-request flags are reset so that state left over from an earlier request cannot
        // block this one.
        this.callback = callback;
        this.pending = true;
        this.rewardedShown = false;
        this.timeoutFired = false;
        this.rewardEarned = false;
        this.placement = placement;

        // When the rewarded ad shows immediately, no timers are set and the listeners drive the
        // rest. Example: startAdRequest(cb, 8000, 15000, p) with nothing loaded posts what 0 at 8
        // s and what 1 at 15 s. A load at 3 s clears both timers and shows the ad.
        rewardedShown = com.zendezo.ads.AdManager.showRewardedAd();
        if (!rewardedShown) {
            if (interstitialDelayMs >= 0) {
                Message interstitialMsg = timeoutHandler.obtainMessage(0);
                timeoutHandler.sendMessageDelayed(interstitialMsg, interstitialDelayMs);
            }
            if (timeoutMs >= 0) {
                Message timeoutMsg = timeoutHandler.obtainMessage(1);
                timeoutHandler.sendMessageDelayed(timeoutMsg, timeoutMs);
            }
        }
    }

    public void cancelPending() {
        // Clearing the callback makes every listener and timer path ignore the request. The flags
        // are left as they are.
        this.callback = null;
        timeoutHandler.removeMessages(0);
        timeoutHandler.removeMessages(1);
    }

    public boolean isAdShowing() {
        return interstitialShowing || rewardedShowing;
    }

    /**
     * what 0 tries the interstitial fallback; what 1 gives up on the request.
     */
    private class AdTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If the fallback starts, the failure timer is removed and the caller hears
                    // onRetryAd. If it does not start, nothing happens, and a scheduled failure
                    // timer can still end the request.
                    if (callback == null) return;
                    if (showInterstitial(5)) {
                        timeoutFired = true;
                        removeMessages(1);
                        callback.onRetryAd();
                    }
                    break;
                case 1:
                    if (callback == null) return;
                    // The request ends in failure and the fallback timer is cancelled. The
                    // callback itself stays set.
                    pending = false;
                    callback.onAdFailed();
                    removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Usual order for a rewarded ad: onAdShown, onRewardEarned, then onRewardClosed or
     * onAdDismissedWithoutReward, then onAdClosed. For the fallback: onRetryAd, then
     * onRewardClosed and onAdClosed when the interstitial closes. onAdFailed is called when
     * neither ad can run.
     */
    public interface AdCallback {
        void onAdFailed();

        void onRewardEarned();

        void onAdShown();

        void onRetryAd();

        void onAdClosed();

        void onRewardClosed();

        void onAdDismissedWithoutReward();
    }

    private void logRewardGranted() {
        if (TextUtils.isEmpty(placement)) return;
        int count = Prefs.getInt("COIN_VALUE");
        Map<String, String> params = new HashMap<>();
        long firstLaunchTime = Prefs.getLong("FIRST_LAUNCH_TIME");
        // The day label counts from the first launch, starting at one. A first launch two days ago
        // gives daysBetween 2 and "DAY3".
        params.put("date", "DAY" + (DateUtils.daysBetween(firstLaunchTime, System.currentTimeMillis()) + 1));
        params.put("where", placement);
        String eventName = "Value" + count + ":Get Coins success by video";
        // The name suffix is only added when COIN_VALUE is 1, and FIRST_INSTALLED_VERSION_CODE at
        // or above 19 picks the first of the two suffixes.
        if (count == 1) {
            if (Prefs.getInt("FIRST_INSTALLED_VERSION_CODE") >= 19) {
                eventName += " 1.3.15";
            } else {
                eventName += " 1.3.14";
            }
        }
    }

    /**
     * Unlike the two reward helpers, there is no placement check here, so this runs for every
     * interstitial that shows.
     */
    private void logInterShown() {
        int count = Prefs.getInt("COIN_VALUE");
        String eventName = "Value" + count + ":Show Inter Ad";
        if (count == 1) {
            if (Prefs.getInt("FIRST_INSTALLED_VERSION_CODE") >= 19) {
                eventName += " 1.3.15";
            } else {
                eventName += " 1.3.14";
            }
        }
    }

    private void logRewardShown() {
        if (TextUtils.isEmpty(placement)) return;
        int count = Prefs.getInt("COIN_VALUE");
        Map<String, String> params = new HashMap<>();
        params.put("where", placement);
        String eventName = "Value" + count + ":Show Rewarded Ad";
        if (count == 1) {
            if (Prefs.getInt("FIRST_INSTALLED_VERSION_CODE") >= 19) {
                eventName += " 1.3.15";
            } else {
                eventName += " 1.3.14";
            }
        }
    }
}
