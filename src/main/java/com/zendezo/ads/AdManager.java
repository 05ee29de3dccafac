/*
 * Maps ad keys to banner, interstitial and rewarded ad objects built by a list of adapters, and
 * forwards activity lifecycle events to the adapters and the ads created. init must run first: it
 * stores the application context, copies the adapters, creates the per-key maps and reads the ad
 * section of the config in merged and default form. Each getter tries the merged define, then the
 * default one, and the first adapter that returns non-null wins. Created banners and interstitials
 * are cached per key and one rewarded ad is shared; onDestroy drops all of them so later lookups
 * build them again.
 */
package com.zendezo.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zendezo.AdLog;
import com.synovan.ads.adapter.AdAdapter;
import com.f.a.banner.BannerAdBase;
import com.f.a.banner.BannerAdListener;
import com.synovan.ads.base.FullScreenAd;
import com.f.a.reward.AdBase;
import com.f.a.reward.AdListener;
import com.config.ConfigCenterClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {
    // 初始化SDK版本号
    private static int sdkVersion = 1;

    // 全局变量
    private static Context appContext;
    /**
     * Order matters: each create method asks the adapters in list order and keeps the first
     * non-null result.
     */
    private static List<AdAdapter> adapters;
    /**
     * Fallback definitions per key from the default section, used when the merged section gives no
     * usable ad.
     */
    private static JSONObject defaultAdDefines;
    /**
     * Merged ad section, tried before defaultAdDefines; getCachedAdDefine tolerates it being null.
     */
    private static JSONObject cachedAdDefines;
    /**
     * Ads created per key are kept here until onDestroy clears them.
     */
    private static HashMap<String, BannerAdBase> adViews;
    private static HashMap<String, FullScreenAd> interstitialAds;
    /**
     * One instance for the whole app, always looked up under the fixed key "_rewarded".
     */
    private static AdBase rewardedAd;
    public static ArrayList<String> loadedAdIds;

    // 加载的广告的位置和类型
    public static int adIndex;
    /**
     * Written by showInterstitial only when an ad exists for the key; adIndex is likewise written
     * only by showAdView.
     */
    public static int sceneType;
    public static int selectedIndex;


    public static synchronized Context getContext() {
        // Throws NullPointerException until init has set appContext.
        checkInitialized();
        return appContext;
    }

    /**
     * Returns the cached view for the key, or builds one from the merged define and then the
     * default define. A null result is not cached, so the next call tries creation again.
     */
    public static synchronized BannerAdBase getAdView(String key) {
        checkInitialized();

        BannerAdBase res;
        if (adViews.containsKey(key)) {
            res = adViews.get(key);
        } else {
            AdLog.logDebug("create adview: " + key);

            res = null;
            JSONObject adDefine = getCachedAdDefine(key);
            if (adDefine != null) {
                res = createAdView(adDefine);
            }

            // Example: if the merged define exists but no adapter recognises it, res stays null
            // and the default define is tried.
            if (res == null) {
                adDefine = getAdDefine(key);
                // Unlike getInterstitialAd, a missing default define is not rejected here;
                // getAdDefine's null is handed on to the adapters.
                res = createAdView(adDefine);
            }

            if (res != null) {
                adViews.put(key, res);
            }
        }

        return res;
    }

    public static synchronized BannerAdBase createAdView(JSONObject info) {
        checkInitialized();

        BannerAdBase res;

        // Returns at the first adapter that recognises the define; later adapters are not asked.
        for (AdAdapter adapter : adapters) {
            res = adapter.createAdInfo(info);
            if (res != null) {
                return res;
            }
        }

        AdLog.logDebug("Unknow Adview define: " + info);
        return null;
    }

    public static void onCreate(Activity activity) {
        // Goes through checkInitialized, so this throws if init has not run; the rewarded ad is
        // created before lifecycle events are forwarded.
        ensureRewardedAd();

        for (AdAdapter adapter : adapters) {
            adapter.onActivityCreated(activity);
        }

        for (BannerAdBase ad : adViews.values()) {
            ad.onCreate(activity);
        }
    }

    public static synchronized void init(Context context, ConfigCenterClient adConfig, List<AdAdapter> adapters) {
        appContext = context.getApplicationContext();

        // Null and empty inputs both become an empty list, so the adapter loops simply do nothing;
        // otherwise a copy is kept so later changes to the caller's list have no effect.
        if (adapters == null || adapters.isEmpty()) {
            AdManager.adapters = Collections.emptyList();
        } else {
            AdManager.adapters = new ArrayList<>(adapters);
        }

        // A second init replaces these maps, dropping cached ads without sending them any
        // lifecycle callback.
        AdManager.adViews = new HashMap<>();
        AdManager.interstitialAds = new HashMap<>();

        defaultAdDefines = adConfig.getDefaultSection("ad");
        cachedAdDefines = adConfig.getMergedSection("ad");

        loadedAdIds = new ArrayList<>();
    }

    public static void setRewardedCallback(AdListener l) {
        // If no adapter produces a rewarded ad, the listener is not stored anywhere.
        ensureRewardedAd();

        if (rewardedAd != null) {
            rewardedAd.setListener(l);
        }
    }

    public static void showAdView(String key, ViewGroup parent, BannerAdListener l,int showIndex) {
        BannerAdBase ad = getAdView(key);
        if (ad != null) {
            // adIndex and the listener are set only when a banner was obtained; with no ad the
            // call does nothing.
            adIndex = showIndex;
            ad.setListener(l);
            ad.show(parent);
        }
    }

    /**
     * Shows the ad if it is ready and reports whether it did; sceneType is recorded
     * whenever an ad exists for the key.
     */
    public static boolean showInterstitial(String key,int showIndex) {
        FullScreenAd ad = getInterstitialAd(key);
        boolean shown = false;
        if(ad!=null){
            sceneType = showIndex;
            shown = ad.show();
        }
        return shown;
    }

    public static synchronized FullScreenAd getInterstitialAd(String key) {
        checkInitialized();

        FullScreenAd res;
        if (interstitialAds.containsKey(key)) {
            res = interstitialAds.get(key);
        } else {
            AdLog.logDebug("create interad: " + key);

            res = null;
            JSONObject adDefine = getCachedAdDefine(key);
            if (adDefine != null) {
                res = createInterstitialAd(adDefine);
            }

            if (res == null) {
                adDefine = getAdDefine(key);
                // Reached only when the merged define is absent or unusable; a key missing from
                // the default section too is an error for interstitials.
                if (adDefine == null) {
                    throw new IllegalArgumentException("Illegal key: " + key);
                }

                res = createInterstitialAd(adDefine);
            }

            // A null result is not cached, so a later call retries creation.
            if (res != null) {
                interstitialAds.put(key, res);
            }
        }

        return res;
    }

    public static synchronized FullScreenAd createInterstitialAd(JSONObject info) {
        checkInitialized();

        FullScreenAd res;

        for (AdAdapter adapter : adapters) {
            res = adapter.createInterstitialAd(info);
            if (res != null) {
                return res;
            }
        }

        AdLog.logDebug("Unknow Interstitial define: " + info);
        return null;
    }

    public static void onStart(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onActivityStarted(activity);
        }

        for (BannerAdBase ad : adViews.values()) {
            ad.onStart(activity);
        }
    }

    /**
     * Returns false until onCreate or setRewardedCallback has created the rewarded ad.
     */
    public static boolean isRewardedReady() {
        // Reports the result of tryLoad on the existing ad; it never creates the ad itself.
        return rewardedAd != null && rewardedAd.tryLoad();
    }

    public static void onPause(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onActivityPaused(activity);
        }

        for (BannerAdBase ad : adViews.values()) {
            ad.onPause(activity);
        }

        // Interstitials and the rewarded ad receive pause and resume, but onStart and onStop reach
        // only adapters and banners.
        for (FullScreenAd ad : interstitialAds.values()) {
            ad.onActivityPaused(activity);
        }

        if (rewardedAd != null) {
            rewardedAd.onPause(activity);
        }
    }

    public static boolean showRewardedAd() {
        return rewardedAd != null && rewardedAd.show();
    }

    private static JSONObject getCachedAdDefine(String key) {
        JSONObject define = null;
        if (cachedAdDefines != null) {
            try {
                // getJSONObject throws when the key is absent or its value is not an object; both
                // cases leave define null.
                define = cachedAdDefines.getJSONObject(key);
            } catch (JSONException ex) {
            }
        }

        return define;
    }

    public static synchronized AdBase createRewardedAd(JSONObject info) {
        checkInitialized();

        AdBase res;

        for (AdAdapter adapter : adapters) {
            res = adapter.createRewardedAd(info);
            if (res != null) {
                return res;
            }
        }

        AdLog.logDebug("Unknown Rewarded Ad define: " + info);
        return null;
    }

    public static void onResume(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onActivityResumed(activity);
        }

        for (BannerAdBase ad : adViews.values()) {
            ad.onResume(activity);
        }

        for (FullScreenAd ad : interstitialAds.values()) {
            ad.onActivityResumed(activity);
        }

        if (rewardedAd != null) {
            rewardedAd.onResume(activity);
        }
    }

    public static boolean onBackPressed() {
        for (AdAdapter adapter : adapters) {
            // The first adapter that handles the back press stops the loop and the press counts as
            // consumed.
            if (adapter.onBackPressed()) {
                return true;
            }
        }

        return false;
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    private static synchronized AdBase getRewardedAd(String key) {
        checkInitialized();

        // Once created, the shared instance is returned for any key.
        if (rewardedAd != null) {
            return rewardedAd;
        }

        AdLog.logDebug("create rewarded ad: " + key);

        JSONObject adDefine = getCachedAdDefine(key);
        if (adDefine != null) {
            rewardedAd = createRewardedAd(adDefine);
        }

        // When the default section also lacks the key this returns null instead of throwing,
        // leaving rewardedAd null so a later ensureRewardedAd tries again.
        if (rewardedAd == null) {
            adDefine = getAdDefine(key);
            if (adDefine == null) {
                return null;
            }

            rewardedAd = createRewardedAd(adDefine);
        }

        return rewardedAd;
    }

    public static void onStop(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onActivityStopped(activity);
        }

        for (BannerAdBase ad : adViews.values()) {
            ad.onStop(activity);
        }
    }

    private static void checkInitialized() {
        // appContext is set only by init, so it serves as the initialised flag.
        if (appContext == null) {
            throw new NullPointerException("AdManager must init first");
        }
    }

    public static void onDestroy(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onActivityDestroyed(activity);
        }

        for (BannerAdBase ad : adViews.values()) {
            ad.onDestroy(activity);
        }

        for (FullScreenAd ad : interstitialAds.values()) {
            ad.onActivityDestroyed(activity);
        }

        if (rewardedAd != null) {
            rewardedAd.onDestroy(activity);
        }

        // Cleared after the destroy callbacks so every later getter builds fresh ads for the next
        // activity.
        adViews.clear();
        interstitialAds.clear();
        rewardedAd = null;
    }

    private static void ensureRewardedAd() {
        if (rewardedAd == null) {
            getRewardedAd("_rewarded");
        }
    }

    private static JSONObject getAdDefine(String key) {
        JSONObject define = null;
        try {
            // Same rule as getCachedAdDefine: a missing key or non-object value yields null.
            define = defaultAdDefines.getJSONObject(key);
        } catch (JSONException ex) {
        }

        return define;
    }
}
