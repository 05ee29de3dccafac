/*
 * Drives the category screen at launch. onLaunch updates launch counters and timestamps in Prefs,
 * sends analytics, resets notification counters, changes the user type and may start background
 * music. Categories, the coin count and the daily unlock state come from a CategoryLoaderImpl. Its
 * callback pushes them to the CategoryView and caches the category list, which refreshPictures
 * checks to decide whether to reload. Coin rewards update CoinManager, Prefs counters and the
 * view, then post a CoinUpdateEvent on the default EventBus. LAST_LAUNCH_TIME is read early in
 * onLaunch and written only at its end, so every gap check inside it measures from the previous
 * launch.
 */
package com.calvofen.number.pixel.art.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.view.CategoryView;
import com.calvofen.number.pixel.art.task.CategoryLoader;
import com.calvofen.number.pixel.art.task.CategoryLoaderImpl;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.manager.DailyManager;
import com.calvofen.number.pixel.art.manager.MusicManager;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.analytics.tracker.AnalyticsTracker;
import com.analytics.tracker.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LaunchPresenterImpl implements LaunchPresenter {

    /**
     * Holds the list from the last onCategoriesLoaded and stays null until the first load
     * finishes; refreshPictures uses that null to force a full load.
     */
    private List<Category> categories;
    private CategoryView view;
    private CategoryLoader model;
    /**
     * Receives the loader's results. Field initializers run before the constructor body, so this
     * callback already exists when it is handed to CategoryLoaderImpl there.
     */
    private CategoryLoader.CategoryCallback listener = new CategoryLoader.CategoryCallback() {
        @Override
        public void onCategoriesLoaded(ArrayList<Category> list, List<String> failedInfos) {
            categories = list;
            view.showCategories(list, failedInfos);
        }

        @Override
        public void onCountLoaded(int count) {
            view.showCoins(count);
        }

        @Override
        public void onUnlockStateLoaded(boolean claimed, int streak) {
            // The sign-in dialog opens by itself only when today's reward is unclaimed;
            // refreshCoins opens it in either case.
            if (!claimed) {
                view.createSignInDialog(streak, false);
                view.showSignInDialog();
                view.startSignInAnimation();
            }
        }
    };

    public LaunchPresenterImpl(CategoryView view) {
        this.view = view;
        // The loader reports through listener, which calls view, so view is assigned before the
        // loader is built.
        this.model = new CategoryLoaderImpl(listener);
    }

    @Override
    public void onLaunch(Intent intent) {
        // The counter is raised and stored first, so everything below already counts this launch;
        // later code treats launchCount > 1 as a repeat launch.
        int launchCount = Prefs.getInt("LAUNCH_COUNT") + 1;
        Prefs.putInt("LAUNCH_COUNT", launchCount);

        // A stored 0 means no first launch was recorded yet, so the current time is used and
        // stored.
        long firstTime = Prefs.getLong("FIRST_LAUNCH_TIME");
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
            Prefs.putLong("FIRST_LAUNCH_TIME", System.currentTimeMillis());
        }

        // This is read before onLaunch overwrites it at the end. When nothing is stored, the
        // fallback is the current time, so the gaps below are measured from now.
        long lastLaunchTime = Prefs.getLong("LAST_LAUNCH_TIME", System.currentTimeMillis());
        // Requests the coin count; the result arrives later in onCountLoaded.
        model.loadCount();

        // The import guide is shown at most once, guarded by HAS_SHOW_GUIDE_VIEW. It needs a user
        // who has not imported a picture and a first launch at least 2 days back.
        if (!Prefs.getBoolean("HAS_IMPORT_PIC") && !Prefs.getBoolean("HAS_SHOW_GUIDE_VIEW")) {
            int days = DateUtils.daysBetween(firstTime, System.currentTimeMillis());
            if (days >= 2) {
                view.showImportGuide();
                Prefs.putBoolean("HAS_SHOW_GUIDE_VIEW", true);
            }
        }

        // After a gap of 7 or more days since the last launch, all three notification-type
        // counters go back to 0.
        int notificationLaunchTime = DateUtils.daysBetween(lastLaunchTime, System.currentTimeMillis());
        if (notificationLaunchTime >= 7) {
            Prefs.putInt("NOTIFICATION_TYPE_1", 0);
            Prefs.putInt("NOTIFICATION_TYPE_2", 0);
            Prefs.putInt("NOTIFICATION_TYPE_3", 0);
        }

        // map collects the launch hour, the source and a coin value label; only the from and coin
        // value entries are logged below.
        Map<String, String> map = new HashMap<>();
        map.put("time", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        map.put("from", "launcher");
        // A launch from a notification carries FROM_NOTIFICATION. Its NOTIFICATION_TYPE extra is
        // used directly as a Prefs key and reset to 0, but only when it is non-empty.
        if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            map.put("from", "notification");
            String type = intent.getStringExtra("NOTIFICATION_TYPE");
            String typeStr = intent.getStringExtra("NOTIFICATION_TYPE_STR");
            if (!TextUtils.isEmpty(type)) {
                Prefs.putInt(type, 0);
                new HashMap<>().put("type", typeStr);
                AnalyticsTracker.trackEvent("Open App From Notification");
            }
        }
        Logger.log(map.get("from"));


        // A version suffix is added only when COIN_VALUE is 1, and the stored first-installed
        // version code of at least 19 picks which one. For example, value 1 with code 20 gives
        // "Value1 1.3.15", while value 2 gives plain "Value2".
        int coinValue = Prefs.getInt("COIN_VALUE");
        if (coinValue == 1) {
            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
            if (versionCode >= 19) {
                map.put("coin value", "Value" + coinValue + " 1.3.15");
            } else {
                map.put("coin value", "Value" + coinValue + " 1.3.14");
            }
        } else {
            map.put("coin value", "Value" + coinValue);
        }
        // The per-device coin value event is sent at most once, guarded by HAD_SEND_COIN_VALUE,
        // and uses the same suffix rule as the label above.
        if (!Prefs.getBoolean("HAD_SEND_COIN_VALUE")) {
            String event = "Value" + coinValue + ":Devices";
            if (coinValue == 1) {
                int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
                if (versionCode >= 19) {
                    event = event + " 1.3.15";
                } else {
                    event = event + " 1.3.14";
                }
            }
            AnalyticsTracker.trackEvent(event);
            Prefs.putBoolean("HAD_SEND_COIN_VALUE", true);
        }
        Logger.log(map.get("coin value"));
        AnalyticsTracker.trackEvent("Open App");//这个事件单独上报

        // On repeat launches, the per-session picture-open counter, which trackPictureOpened
        // raises, starts again from 0.
        if (launchCount > 1) {
            int picCount = Prefs.getInt("OPEN_PIC_COUNT_PER_SESSION");
            new HashMap<>().put("count", "" + picCount);
            Prefs.putInt("OPEN_PIC_COUNT_PER_SESSION", 0);
        }
        // Resets the count of notifications since the last launch, because this launch now counts
        // as the last one.
        Prefs.putInt("NOTIFICATION_COUNT_FROM_LAST_LAUNCH", 0);

        // The full picture order plus the locked and completed sets feed the daily stats below.
        List<String> allList = PictureRepository.getOrder();
        Set<String> lock = PictureRepository.loadLockSet();
        Set<String> complete = PictureRepository.loadCompletedSet();
        try {
            // The daily stats run only when the package's install time is at least a day old and
            // the previous launch was at least a day ago.
            PackageInfo packageInfo = AppSessionManager.getApplication().getPackageManager().getPackageInfo(AppSessionManager.getApplication().getPackageName(), 0);
            int days = DateUtils.daysBetween(packageInfo.firstInstallTime, System.currentTimeMillis());
            if (days >= 1) {
                if (DateUtils.daysBetween(lastLaunchTime, System.currentTimeMillis()) >= 1) {
                    int completeCount = complete.size();
                    AnalyticsTracker.trackCount("Done:" + days, completeCount);
                    // Collections.copy needs a destination at least as long as the source, so a
                    // list of nulls the size of allList is made first. Removing from the copy
                    // leaves allList unchanged.
                    List<String> freeAndClean = new ArrayList<>(Arrays.asList(new String[allList.size()]));
                    Collections.copy(freeAndClean, allList);
                    // freeAndClean ends up holding the pictures that are neither completed nor
                    // locked. For example, 10 pictures with 3 completed and 2 locked, none
                    // overlapping, leave 5.
                    freeAndClean.removeAll(complete);
                    freeAndClean.removeAll(lock);
                    int freeAndCleanCount = freeAndClean.size();

                    Logger.log("all:" + allList.size());
                    Logger.log("complete:" + complete.size());
                    Logger.log("lock:" + lock.size());
                    Logger.log("freeAndCleanCount:" + freeAndCleanCount);

                    AnalyticsTracker.trackCount("FreeAndClean:" + days, freeAndCleanCount);
                    // noPic holds every picture outside the lock set, built with the same
                    // copy-then-remove steps.
                    List<String> noPic = new ArrayList<>(Arrays.asList(new String[allList.size()]));
                    Collections.copy(noPic, allList);
                    noPic.removeAll(lock);
                    // When every picture outside the lock set is completed, none is left to
                    // colour. NO_PIC_COUNT counts such launches, and the first time also sends the
                    // install age in days, once, guarded by HAD_SEND_NO_PIC_DATA.
                    if (complete.containsAll(noPic)) {
                        int noPicCount = Prefs.getInt("NO_PIC_COUNT") + 1;
                        Prefs.putInt("NO_PIC_COUNT", noPicCount);
                        AnalyticsTracker.trackEvent("NO Picture:" + noPicCount);

                        if (!Prefs.getBoolean("HAD_SEND_NO_PIC_DATA")) {
                            Prefs.putBoolean("HAD_SEND_NO_PIC_DATA", true);
                            AnalyticsTracker.trackEvent("First NO Picture:" + days);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // A user whose type is not 1 and whose first launch is 7 or more days back becomes type 2,
        // unless HAS_SUBSCRIBED is set. NON_PAYING_TIME is stamped only when it is still 0.
        int valueType = Prefs.getInt("USER_TYPE");
        if (valueType != 1 && DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"), System.currentTimeMillis()) >= 7) {
            if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
                Prefs.putInt("USER_TYPE", 2);
                if (Prefs.getLong("NON_PAYING_TIME") == 0) {
                    Prefs.putLong("NON_PAYING_TIME", System.currentTimeMillis());
                }
            }
        }
        // Once a type 2 user is 15 or more days past NON_PAYING_TIME, REST_OF_PROMOTION_COUNT is
        // set to 3. HAS_PROMOTION_15 makes this happen only once.
        if (!Prefs.getBoolean("HAS_PROMOTION_15")) {
            if (Prefs.getInt("USER_TYPE") == 2) {
                int nonPayingDays = DateUtils.daysBetween(Prefs.getLong("NON_PAYING_TIME"), System.currentTimeMillis());
                if (nonPayingDays >= 15) {
                    Prefs.putInt("REST_OF_PROMOTION_COUNT", 3);
                    Prefs.putBoolean("HAS_PROMOTION_15", true);
                }
            }
        }

        // Background music starts only when it is enabled and AudioManager reports no music
        // already playing.
        if (Prefs.getBoolean("BGM_ENABLE")) {
            AudioManager am = (AudioManager) AppSessionManager.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (!am.isMusicActive()) {
                MusicManager.getInstance().playMusic();

            }
        }

        AudioManager am = (AudioManager) AppSessionManager.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Returning after 3 or more days with music off and nothing playing calls
        // view.showBgmDialog once.
        if (!am.isMusicActive() && !Prefs.getBoolean("FIRST_RETURN_NO_MUSIC")) {
            int daysBetween = DateUtils.daysBetween(lastLaunchTime, System.currentTimeMillis());
            if (daysBetween >= 3) {
                if (!Prefs.getBoolean("BGM_ENABLE")) {
                    Prefs.putBoolean("FIRST_RETURN_NO_MUSIC", true);
                    view.showBgmDialog();
                }
            }
        }

        // A type 1 user also gets HAS_SUBSCRIBED_BEFORE set, and this method never clears it.
        if (Prefs.getInt("USER_TYPE") == 1) {
            Prefs.putBoolean("HAS_SUBSCRIBED_BEFORE", true);
        }
        Prefs.putLong("LAST_LAUNCH_TIME", System.currentTimeMillis());
    }

    /**
     * Runs only for installs that were never updated. The first-launch data is sent once from the
     * second launch on, and the first-day data once after the install day has passed.
     */
    public void sendStatsIfNeeded() {
        if (AppSessionManager.isNeverUpdated()) {
            if (!Prefs.getBoolean("HAD_SEND_FIRST_LAUNCH_DATA")) {
                int launchCount = Prefs.getInt("LAUNCH_COUNT");
                if (launchCount > 1) {
                    sendFirstLaunchData();
                }
            }
            if (!Prefs.getBoolean("HAD_SEND_FIRST_DAY_DATA")) {
                if (!DateUtils.isInstalledToday()) {
                    sendFirstDayData();
                }
            }
        }
    }

    // Reports the usage counters once and marks the first-launch data as sent.
    private void sendFirstLaunchData() {
        // The flag is stored before any tracking call, so these counters are reported at most
        // once, even if a later call throws.
        Prefs.putBoolean("HAD_SEND_FIRST_LAUNCH_DATA", true);
        int openCount = Prefs.getInt("OPEN_COUNT");
        int completeCount = Prefs.getInt("COMPLETE_COUNT");
        int enterShareCount = Prefs.getInt("ENTER_SHARE_COUNT");
        int saveCount = Prefs.getInt("SAVE_COUNT");
        int insShareCount = Prefs.getInt("SHARE_INS_COUNT");
        int fbShareCount = Prefs.getInt("SHARE_FB_COUNT");
        int otherShareCount = Prefs.getInt("SHARE_OTHER_COUNT");

        AnalyticsTracker.trackDetailedCount(EventType.Source, "count", openCount, "First Launch", "Open");
        AnalyticsTracker.trackDetailedCount(EventType.Source, "count", completeCount, "First Launch", "Complete");
        AnalyticsTracker.trackDetailedCount(EventType.Source, "count", enterShareCount, "First Launch", "Enter Share");
        AnalyticsTracker.trackDetailedCount(EventType.Source, "count", saveCount, "First Launch", "Save");
        // The three share counters are added into one Share count; for example, 2 Instagram, 1
        // Facebook and 0 other report 3.
        AnalyticsTracker.trackDetailedCount(EventType.Source, "count", insShareCount + fbShareCount + otherShareCount, "First Launch", "Share");

        new HashMap<>().put("count", "" + openCount);
        new HashMap<>().put("count", "" + completeCount);
        new HashMap<>().put("count", "" + enterShareCount);
        new HashMap<>().put("count", "" + saveCount);
        new HashMap<>().put("count", "" + insShareCount);
        new HashMap<>().put("count", "" + fbShareCount);
        new HashMap<>().put("count", "" + otherShareCount);

        int giftButtonShowCount = Prefs.getInt("GIFT_BUTTON_SHOW_COUNT");
        int giftButtonClickRewardedCount = Prefs.getInt("GIFT_BUTTON_CLICK_REWARDED_COUNT");
        int giftButtonShowRewardedCount = Prefs.getInt("GIFT_BUTTON_SHOW_REWARDED_COUNT");
        int giftButtonFinishRewardedCount = Prefs.getInt("GIFT_BUTTON_FINISH_REWARDED_COUNT");
        int giftButtonCancelRewardedCount = Prefs.getInt("GIFT_BUTTON_CANCEL_REWARDED_COUNT");
        int giftButtonGetCoinsSuccessCount = Prefs.getInt("GIFT_BUTTON_GET_COINS_SUCCESS_COUNT");

        new HashMap<>().put("count", "" + giftButtonShowCount);
        new HashMap<>().put("count", "" + giftButtonClickRewardedCount);
        new HashMap<>().put("count", "" + giftButtonShowRewardedCount);
        new HashMap<>().put("count", "" + giftButtonFinishRewardedCount);
        new HashMap<>().put("count", "" + giftButtonCancelRewardedCount);
        new HashMap<>().put("count", "" + giftButtonGetCoinsSuccessCount);
    }

    // Marks the first-day data as sent and reads the usage counters.
    private void sendFirstDayData() {
        // The flag is stored first, as in sendFirstLaunchData, before the same counters are read.
        Prefs.putBoolean("HAD_SEND_FIRST_DAY_DATA", true);
        int openCount = Prefs.getInt("OPEN_COUNT");
        int completeCount = Prefs.getInt("COMPLETE_COUNT");
        int enterShareCount = Prefs.getInt("ENTER_SHARE_COUNT");
        int saveCount = Prefs.getInt("SAVE_COUNT");
        int insShareCount = Prefs.getInt("SHARE_INS_COUNT");
        int fbShareCount = Prefs.getInt("SHARE_FB_COUNT");
        int otherShareCount = Prefs.getInt("SHARE_OTHER_COUNT");

        new HashMap<>().put("count", "" + openCount);
        new HashMap<>().put("count", "" + completeCount);
        new HashMap<>().put("count", "" + enterShareCount);
        new HashMap<>().put("count", "" + saveCount);
        new HashMap<>().put("count", "" + insShareCount);
        new HashMap<>().put("count", "" + fbShareCount);
        new HashMap<>().put("count", "" + otherShareCount);

        int giftButtonShowCount = Prefs.getInt("GIFT_BUTTON_SHOW_COUNT");
        int giftButtonClickRewardedCount = Prefs.getInt("GIFT_BUTTON_CLICK_REWARDED_COUNT");
        int giftButtonShowRewardedCount = Prefs.getInt("GIFT_BUTTON_SHOW_REWARDED_COUNT");
        int giftButtonFinishRewardedCount = Prefs.getInt("GIFT_BUTTON_FINISH_REWARDED_COUNT");
        int giftButtonCancelRewardedCount = Prefs.getInt("GIFT_BUTTON_CANCEL_REWARDED_COUNT");
        int giftButtonGetCoinsSuccessCount = Prefs.getInt("GIFT_BUTTON_GET_COINS_SUCCESS_COUNT");

        new HashMap<>().put("count", "" + giftButtonShowCount);
        new HashMap<>().put("count", "" + giftButtonClickRewardedCount);
        new HashMap<>().put("count", "" + giftButtonShowRewardedCount);
        new HashMap<>().put("count", "" + giftButtonFinishRewardedCount);
        new HashMap<>().put("count", "" + giftButtonCancelRewardedCount);
        new HashMap<>().put("count", "" + giftButtonGetCoinsSuccessCount);
    }

    /**
     * With no cached categories, a full load runs. Otherwise categories and unlock state reload
     * only when LAST_NEW_PIC_TIME is at least a day old.
     */
    public void refreshPictures() {
        if (categories == null) {
            model.loadCategories();
        } else {
            int daysBetween = DateUtils.daysBetween(Prefs.getLong("LAST_NEW_PIC_TIME"), System.currentTimeMillis());
            if (daysBetween >= 1) {
                model.loadCategories();
                model.loadUnlockState();
            }
        }
    }

    @Override
    public void pauseMusic() {
        // Hands audio focus back through MusicManager when the screen pauses.
        MusicManager.getInstance().releaseFocus();
    }

    @Override
    public void loadCategories() {
        // Requests only the unlock state; its result can open the sign-in dialog through
        // onUnlockStateLoaded.
        model.loadUnlockState();
    }

    @Override
    public void refreshCoins() {
        // Unlike onUnlockStateLoaded, this always builds and shows the dialog and passes the
        // claimed flag on to the view.
        int streak = DailyManager.getInstance().getDailyStreak();
        boolean claimed = DailyManager.getInstance().isClaimedToday();
        view.createSignInDialog(streak, claimed);
        view.showSignInDialog();
    }

    @Override
    public void rewardCoins(int value, Map<String, Integer> counts, int multiple) {
        // The payout is value times multiple, and each Prefs counter named in counts rises by its
        // amount times multiple. For example, value 10, multiple 2 and counts {K=1} add 20 coins
        // and add 2 to K.
        int count = value * multiple;
        // The new balance is the total before addCoins plus the payout, and this one value goes to
        // both the view and the event.
        int coins = CoinManager.getInstance().getCoins() + count;
        CoinManager.getInstance().addCoins(count);
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String key = entry.getKey();
            int n = Prefs.getInt(key) + entry.getValue() * multiple;
            Prefs.putInt(key, n);
        }
        view.showRewardCoins(count);
        view.showCoins(coins);
        EventBus.getDefault().post(new CoinUpdateEvent(coins, 1));
    }

    @Override
    public void onRewardedAd(boolean showAlert) {
        // The amount comes from REWARDED_AD_COIN_REWARD. The reward animation and the event always
        // fire, but the balance display changes only when showAlert is true.
        int amount = Prefs.getInt("REWARDED_AD_COIN_REWARD");
        int coins = CoinManager.getInstance().getCoins() + amount;
        CoinManager.getInstance().addCoins(amount);
        view.showRewardCoins(amount);
        if (showAlert) {
            view.showCoins(coins);
        }
        EventBus.getDefault().post(new CoinUpdateEvent(coins, 1));
    }
}
