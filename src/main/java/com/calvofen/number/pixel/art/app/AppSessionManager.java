/*
 * Tracks the app's activities through one lifecycle callback that init registers. The callback
 * keeps a list of live activities, a weak reference to the latest one, and start and stop counts
 * whose difference decides whether the app is in the foreground. When that difference drops to
 * zero, background music pauses and the app is flagged as backgrounded. On the next start, music
 * resumes and, if ad and dialog conditions allow, a coin dialog offers a rewarded ad; its reward
 * adds coins plus one randomly chosen tool use. init must run before getApplication or
 * isNeverUpdated can succeed.
 */
package com.calvofen.number.pixel.art.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.holder.AddToolCountEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.manager.MusicManager;
import com.calvofen.number.pixel.art.widgets.dialog.GetCoinDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class AppSessionManager {
    /**
     * Set only by init; until then getApplication throws, isNeverUpdated fails, and the music step
     * in onActivityStarted is skipped.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Holds every activity from onActivityCreated until onActivityDestroyed, in creation order;
     * the reward handler scans it for a colouring board.
     */
    static List<Activity> activityStack = new LinkedList<>();
    /**
     * Weak so that a finished activity can still be collected; refreshed on create, start and
     * resume.
     */
    static WeakReference<Activity> currentActivity;
    /**
     * Only ever incremented; what matters is startedCount minus stoppedCount, e.g. 3 starts and 3
     * stops means no activity is visible.
     */
    private static int startedCount;
    private static int resumedCount;
    private static int pausedCount;
    private static int stoppedCount;
    /**
     * Set when the last started activity stops; cleared by the next start or when the activity
     * list empties.
     */
    private static boolean inBackground;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activityStack.add(activity);
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setCurrentActivity(activity);
            startedCount++;
            if (startedCount - stoppedCount > 0) {
                // Music starts only if the preference allows it and the system reports no music
                // already playing.
                if (Prefs.getBoolean("BGM_ENABLE")) {
                    if (application != null) {
                        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
                        if (!audioManager.isMusicActive()) {
                            MusicManager.getInstance().playMusic();
                        }
                    }
                }
                // A move between two activities starts the new one before the old one stops, so
                // the count never reaches zero and this flag stays false; only a real return from
                // the background offers the dialog.
                if (inBackground) {
                    inBackground = false;
                    if (startedCount > 1) {
                        Logger.log("前台");
                        // The dialog is offered only outside the camera screen, for users without
                        // a subscription, while no dialog or ad is on screen, and with a rewarded
                        // or interstitial ad ready.
                        if (!(activity instanceof CameraActivity) && !Prefs.getBoolean("HAS_SUBSCRIBED")
                                && !BaseDialog.isAnyShowing() && !AdManager.getInstance().isAdShowing() &&
                                (AdManager.getInstance().isRewardedReady() || AdManager.getInstance().isInterstitialReady())) {
                            int coinAmount = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                            String rewardKey = pickRewardKey();
                            // The reward is the stored coin amount plus exactly one use of the
                            // randomly picked tool.
                            showGetCoinDialog(activity, coinAmount, rewardKey, 1);
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
            resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pausedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            stoppedCount++;
            // Zero means no started activity remains, so the app has left the foreground.
            if (startedCount - stoppedCount == 0) {
                if (Prefs.getBoolean("BGM_ENABLE")) {
                    MusicManager.getInstance().pauseMusic();
                }
                Logger.log("后台");
                inBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
            // With no activities left, the flag is reset so that a fresh launch in the same
            // process is not treated as a return from the background.
            if (activityStack.size() == 0) {
                inBackground = false;
                Logger.log("退出应用");
            }
        }
    };

    /**
     * Builds and shows the reward dialog. A buy click shows a loading state and starts an ad
     * request. The ad callbacks then either report a load failure, restore the button after an
     * unrewarded close, or grant coinCount coins and rewardCount uses of the tool under rewardKey.
     * coinsValue is read once, when the dialog is built.
     */
    private static void showGetCoinDialog(Activity activity, int coinCount, String rewardKey, int rewardCount) {

        int coinsValue = Prefs.getInt("COIN_VALUE");
        GetCoinDialog dialog = new GetCoinDialog(activity, coinCount, rewardKey, rewardCount);
        dialog.setListener(new BaseDialog.DialogCallback() {
            @Override
            public void onSubscribeClick() {
            }

            @Override
            public void onBuyClick() {
                String coin = "Coins Dialog" + coinsValue + ":Click Rewarded";
                dialog.setLoading(true);

                AdManager.getInstance().startAdRequest(new AdCallback() {

                    @Override
                    public void onAdFailed() {
                        dialog.showLoadFailed();
                    }

                    @Override
                    public void onAdShown() {
                        String coin = "Coins Dialog" + coinsValue + ":Show Rewarded Ad";
                    }

                    @Override
                    public void onRewardEarned() {
                        String coin = "Coins Dialog" + coinsValue + ":Finish Rewarded Ad";
                    }

                    @Override
                    public void onAdClosed() {
                        // Dismissing the dialog here also fires the dismiss listener below, which
                        // cancels any pending ad request.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdDismissedWithoutReward() {
                        dialog.setLoading(false);
                        String coin = "Coins Dialog" + coinsValue + ":Cancel Rewarded Ad";
                    }

                    // Adds the coins and posts a CoinUpdateEvent carrying the new total. The
                    // change flag is 1 from MainActivity and 2 from ActivityColorBoard, and left
                    // unset from any other activity, which then gets no animation.
                    @Override
                    public void onRewardClosed() {
                        String reward = "Coins Dialog" + coinsValue + ":Get Coins success";
                        CoinManager.getInstance().addCoins(coinCount);
                        int currentCoins = CoinManager.getInstance().getCoins();
                        CoinUpdateEvent event = new CoinUpdateEvent(currentCoins);
                        if (activity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.showCoinFlight(coinCount);
                            event.setChange(1);
                        } else if (activity instanceof ActivityColorBoard) {
                            ActivityColorBoard colorBoard = (ActivityColorBoard) activity;
                            colorBoard.showCoinRewardAnim(coinCount);
                            event.setChange(2);
                        }
                        EventBus.getDefault().post(event);

                        // 检查是否在 ActivityColorBoard 中
                        boolean inColorBoard = false;
                        // The whole list is searched, not just the host activity, because a
                        // colouring board lower in the stack still needs the event.
                        for (int i = 0; i < activityStack.size(); i++) {
                            Activity act = activityStack.get(i);
                            if (act instanceof ActivityColorBoard) {
                                inColorBoard = true;
                                break;
                            }
                        }

                        // With a board alive the count change goes out as an event; otherwise the
                        // stored count is written directly.
                        if (inColorBoard) {
                            // 如果在 ColorBoard 中，发送事件
                            AddToolCountEvent addEvent = new AddToolCountEvent(rewardKey, rewardCount);
                            EventBus.getDefault().post(addEvent);
                        } else {
                            // 如果不在 ColorBoard 中，直接更新存储的计数
                            int currentValue = Prefs.getInt(rewardKey, 3);
                            int newValue = currentValue + rewardCount;
                            Prefs.putInt(rewardKey, newValue);

                            // 更新 LAST_ADD_* 统计
                            switch (rewardKey) {
                                case "SMART_COLORING_COUNT":
                                    Prefs.putInt("LAST_ADD_SMART_COLORING_COUNT", Prefs.getInt("LAST_ADD_SMART_COLORING_COUNT") + rewardCount);
                                    break;
                                case "PROTECTED_COLORING_COUNT":
                                    Prefs.putInt("LAST_ADD_PROTECTED_COLORING_COUNT", Prefs.getInt("LAST_ADD_PROTECTED_COLORING_COUNT") + rewardCount);
                                    break;
                                case "QUICK_COLORING":
                                    Prefs.putInt("LAST_ADD_QUICK_COLORING_COUNT", Prefs.getInt("LAST_ADD_QUICK_COLORING_COUNT") + rewardCount);
                                    break;
                                case "FIND_COLOR_COUNT":
                                    Prefs.putInt("LAST_ADD_FIND_COLOR_COUNT", Prefs.getInt("LAST_ADD_FIND_COLOR_COUNT") + rewardCount);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onRetryAd() {
                        String coin = "Coins Dialog" + coinsValue + ":Show Inter Ad";
                    }
                }, 0L, -1L, "Coins Dialog");
            }

            public void onCancelClick() {
            }
        });

        // Runs however the dialog goes away, whether after an ad closes, on cancel, or otherwise,
        // so no ad request outlives it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AdManager.getInstance().cancelPending();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String coin = "Coins Dialog" + coinsValue + ":Cancel";
            }
        });
        dialog.show();
        String coin = "Coins Dialog" + coinsValue + ":Show";
    }
    /**
     * r is uniform over 0 to 99 and falls into the first band it is below, e.g. r = 60 fails r <
     * 55 and passes r < 75, giving QUICK_COLORING.
     */
    private static String pickRewardKey() {
        Random random = new Random();
        int r = random.nextInt(100);
        if (r < 55) {
            return "SMART_COLORING_COUNT";      // 55%
        } else if (r < 75) {
            return "QUICK_COLORING";        // 20%
        } else if (r < 95) {
            return "FIND_COLOR_COUNT";      // 20%
        } else {
            return "PROTECTED_COLORING_COUNT";      // 5%
        }
    }
    /**
     * Must run before any activity is created, or the first activities are missing from the list
     * and counts.
     */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Throws rather than returning null, so callers fail fast when init was skipped.
     */
    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should init first");
        } else {
            return application;
        }
    }

    /**
     * The reference is replaced when the activity differs from the held one, including when the
     * old referent was collected, since equals(null) is false.
     */
    private static void setCurrentActivity(Activity activity) {
        if (currentActivity == null || !activity.equals(currentActivity.get())) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * True while at least one activity is between start and stop.
     */
    public static boolean isForeground() {
        return startedCount > stoppedCount;
    }

    /**
     * Equal first-install and last-update times mean the package was never updated. If the package
     * lookup fails, the result is false. Reads application directly, so it needs init.
     */
    public static boolean isNeverUpdated() {
        boolean neverUpdated = false;
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getApplication().getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            long lastUpdateTime = packageInfo.lastUpdateTime;//应用更新时间
            neverUpdated = firstInstallTime == lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return neverUpdated;
    }
}
