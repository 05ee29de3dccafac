/*
 * Runs the coloring screen. It loads a picture through a ProjectLoader, whose callback stores the
 * picture and progress grids and tells the view which color to start on. It then meters the paid
 * tools, moves coins and saves progress. Tool uses live in Prefs under keys such as
 * SMART_COLORING_COUNT and QUICK_COLORING, start at 3 when unset, and are not counted at all while
 * HAS_SUBSCRIBED is true. Coin changes go through CoinManager and are posted as a CoinUpdateEvent
 * on the default EventBus. start() acquires a wake lock that release() frees, and pictureData,
 * progressData and squareCount are filled only by a successful load.
 */
package com.calvofen.number.pixel.art.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.view.WindowManager;

import com.analytics.tracker.AnalyticsTracker;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.logic.CompleteRewardDao;
import com.calvofen.number.pixel.art.category.logic.CompleteRecord;
import com.calvofen.number.pixel.art.manager.ArtworkSaver;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.task.ProjectLoader;
import com.calvofen.number.pixel.art.task.ProjectLoaderImpl;
import com.calvofen.number.pixel.art.view.ColoringView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColoringPresenter implements BoardPresenter {

    private ColoringView view;
    private Activity activity;
    private ProjectLoader loader;

    /**
     * Cell count taken from GridState.size on load; onShare divides by it to get the completion
     * percentage.
     */
    private int squareCount;
    private GridState pictureData;
    private PixelGrid progressData;
    /**
     * Set from the number of progress rows, both on load and in saveProgressOnPause.
     */
    private int remainingCount;
    /**
     * Zero means the session is not being timed. It is set only when a picture loads with no
     * progress rows, and it is cleared by onComplete and resetStartTime.
     */
    private long startTime;
    /**
     * Partial wake lock acquired in start() and freed in release().
     */
    private PowerManager.WakeLock wakeLock;
    private String pictureName;
    private String category;

    public ColoringPresenter(ColoringView view) {
        this.view = view;
        // The view must also be an Activity, or this cast throws ClassCastException. The activity
        // supplies the window and the power service used in start().
        this.activity = (Activity) view;
        // Field initializers run before the constructor body, so loadListener is already assigned
        // when it is handed to the loader here.
        this.loader = new ProjectLoaderImpl(loadListener);
    }

    @Override
    public void start() {
        // The window flag keeps the display on. The partial wake lock keeps the CPU running until
        // release().
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock");
        wakeLock.acquire();
        // The coin display starts from the balance CoinManager holds when the screen starts.
        int totalCoins = CoinManager.getInstance().getCoins();
        view.showCoins(totalCoins);
    }

    @Override
    public void release() {
        // Guarded so that calling release() before start(), or calling it twice, does not release
        // a lock that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void showSingleFingerHint() {
        // The hint appears only when isNeverUpdated is true and the HAS_SHOW_SINGLE_FINGER_HINT
        // flag is still unset; setting the flag stops it from appearing again.
        if (AppSessionManager.isNeverUpdated() && !Prefs.getBoolean("HAS_SHOW_SINGLE_FINGER_HINT")) {
            view.showToolTip("TOUCH_MODE",R.string.single_finger_mode, R.string.single_finger_mode_des);
            Prefs.putBoolean("HAS_SHOW_SINGLE_FINGER_HINT", true);
        }
    }

    @Override
    public void flushPendingRewards() {
        // Pending tool grants kept in the LAST_ADD_* keys are animated into the matching badge
        // over 500 ms and then set to 0, so each grant animates once. Subscribers skip this block,
        // and their pending values stay stored.
        boolean HAS_SUBSCRIBED = Prefs.getBoolean("HAS_SUBSCRIBED");
        if (!HAS_SUBSCRIBED) {
            int smartColoring = Prefs.getInt("LAST_ADD_SMART_COLORING_COUNT");
            if (smartColoring > 0) {
                view.animateToolCount("SMART_COLORING_COUNT", smartColoring, 500L);
                Prefs.putInt("LAST_ADD_SMART_COLORING_COUNT", 0);
            }

            int findColor = Prefs.getInt("LAST_ADD_FIND_COLOR_COUNT");
            if (findColor > 0) {
                view.animateToolCount("FIND_COLOR_COUNT", findColor, 500L);
                Prefs.putInt("LAST_ADD_FIND_COLOR_COUNT", 0);
            }

            int protectedColoring = Prefs.getInt("LAST_ADD_PROTECTED_COLORING_COUNT");
            if (protectedColoring > 0) {
                view.animateToolCount("PROTECTED_COLORING_COUNT", protectedColoring, 500L);
                Prefs.putInt("LAST_ADD_PROTECTED_COLORING_COUNT", 0);
            }

            int quickColoring = Prefs.getInt("LAST_ADD_QUICK_COLORING_COUNT");
            if (quickColoring > 0) {
                view.animateToolCount("QUICK_COLORING", quickColoring, 500L);
                Prefs.putInt("LAST_ADD_QUICK_COLORING_COUNT", 0);
            }
        }
    }

    private ProjectLoader.ProjectLoaderCallback loadListener = new ProjectLoader.ProjectLoaderCallback() {
        @Override
        public void onLoaded(GridState data, PixelGrid grid, List<ColorState> pages) {
            // Any missing part is reported as a load error and nothing is shown: null data or
            // colors, an empty grid or first row, null progress rows or cells, or an empty page
            // list.
            if (data == null || data.colorsArray == null || data.grid == null || data.grid.length <= 0
                    || data.grid[0].length <= 0 || grid == null || grid.rows == null
                    || grid.cells == null || pages.size() <= 0) {
                Logger.log("onLoadFinished onLoadError");
                view.showLoadError();
            } else {
                pictureData = data;
                progressData = grid;
                squareCount = data.size;

                // Coloring starts on the smallest color id that still has unfinished cells;
                // totalCount is the number of cells of that color not yet filled with it.
                int firstColorId = findMinColorValue(pictureData.grid, progressData.cells);
                int totalCount = countRemainingOfColor(pictureData.grid, progressData.cells, firstColorId);
                // remainingCount is recorded here. Below, an empty rows list means nothing has
                // been colored yet, so only a picture started from scratch gets a completion time.
                remainingCount = progressData.rows.size();
                view.showPicture(data, grid, pages, firstColorId, totalCount);
                if (progressData.rows.size() == 0) {
                    startTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onLoadFailed() {
            Logger.log("onLoadError");
            view.showLoadError();
        }
    };

    @Override
    public void resetStartTime() {
        // Zero stops onComplete from reporting a completion time for this session.
        startTime = 0;
    }

    @Override
    public void loadPicture(String name, String cate) {
        this.pictureName = name;
        this.category = cate;
        // The name and category are kept because saveProgress, saveProgressOnPause and onComplete
        // use them later.
        loader.load(name, cate);
    }

    @Override
    public void useProtectedColoring() {
        // Subscribers select the tool with no count. Otherwise one use is taken here, as soon as
        // the tool is selected. Smart and quick coloring differ: they are only checked here and
        // are charged later through their decrement methods.
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
            view.selectProtectedColoring();
            view.showToolTip("PROTECTED_COLORING_COUNT",R.string.protected_coloring, R.string.protected_coloring_des);
        } else {
            int count = Prefs.getInt("PROTECTED_COLORING_COUNT", 3);
            if (count > 0) {
                view.selectProtectedColoring();
                count--;
                Prefs.putInt("PROTECTED_COLORING_COUNT", count);
                view.showToolCount("PROTECTED_COLORING_COUNT", count);
                view.showToolTip("PROTECTED_COLORING_COUNT",R.string.protected_coloring, R.string.protected_coloring_des);
            } else {
                // At zero, the tool offer is shown when the view has prepared it.
                if (view.prepareToolOffer("PROTECTED_COLORING_COUNT")) {
                    view.showToolOffer();
                }
            }
        }
    }

    @Override
    public void useSmartColoring() {
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
            view.selectSmartColoring();
            view.showToolTip("SMART_COLORING_COUNT",R.string.smart_coloring, R.string.smart_coloring_des);
        } else {
            // The count is only checked here; the actual use is charged later through
            // decrementSmartColoring.
            int count = Prefs.getInt("SMART_COLORING_COUNT", 3);
            if (count > 0) {
                view.selectSmartColoring();
                view.showToolTip("SMART_COLORING_COUNT",R.string.smart_coloring, R.string.smart_coloring_des);
            } else {
                if (view.prepareToolOffer("SMART_COLORING_COUNT")) {
                    view.showToolOffer();
                }
            }
        }
    }

    @Override
    public void useQuickColoring() {
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
            view.selectQuickColoring();
            view.showToolTip("QUICK_COLORING",R.string.quick_coloring, R.string.quick_coloring_des);
        } else {
            // The count is only checked here; the use is charged later through
            // decrementQuickColoring.
            int count = Prefs.getInt("QUICK_COLORING", 3);
            if (count > 0) {
                view.selectQuickColoring();
                view.showToolTip("QUICK_COLORING",R.string.quick_coloring, R.string.quick_coloring_des);
            } else {
                if (view.prepareToolOffer("QUICK_COLORING")) {
                    view.showToolOffer();
                }
            }
        }
    }

    @Override
    public void checkSmartColoringExhausted() {
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")){
            int count = Prefs.getInt("SMART_COLORING_COUNT", 3);
            // The offer appears only when the stored count is exactly 0.
            if (count == 0) {
                if (view.prepareToolOffer("SMART_COLORING_COUNT")) {
                    view.showToolOffer();
                }
            }
        }
    }

    @Override
    public void checkQuickColoringExhausted() {
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")){
            int count = Prefs.getInt("QUICK_COLORING", 3);
            if (count == 0) {
                if (view.prepareToolOffer("QUICK_COLORING")) {
                    view.showToolOffer();
                }
            }
        }
    }

    /**
     * Returns true without consuming a use. A false result may also show the tool offer.
     */
    @Override
    public boolean canUseSmartColoring() {
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
            return true;
        }
        int count = Prefs.getInt("SMART_COLORING_COUNT", 3);
        if (count > 0) {
            return true;
        }
        if (view.prepareToolOffer("SMART_COLORING_COUNT")) {
            view.showToolOffer();
        }
        return false;
    }

    @Override
    public boolean canUseQuickColoring() {
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
            return true;
        }
        int count = Prefs.getInt("QUICK_COLORING", 3);
        if (count > 0) {
            return true;
        }
        if (view.prepareToolOffer("QUICK_COLORING")) {
            view.showToolOffer();
        }
        return false;
    }

    @Override
    public void decrementSmartColoring() {
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")){
            // There is no lower bound here: a count of 0 becomes -1. Callers therefore check
            // canUseSmartColoring before charging.
            int count = Prefs.getInt("SMART_COLORING_COUNT", 3);
            count--;
            Prefs.putInt("SMART_COLORING_COUNT", count);
            view.showToolCount("SMART_COLORING_COUNT", count);
        }
    }

    @Override
    public void decrementQuickColoring() {
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")){
            // There is no lower bound here, so the count is only decremented after
            // canUseQuickColoring returns true.
            int count = Prefs.getInt("QUICK_COLORING", 3);
            count--;
            Prefs.putInt("QUICK_COLORING", count);
            view.showToolCount("QUICK_COLORING", count);
        }
    }

    @Override
    public void useFindColor() {
        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
            view.onHint();
        } else {
            // Unlike the coloring tools, a find-color use is spent before the hint runs. Example:
            // a count of 3 is stored as 2, and the badge shows 2.
            int count = Prefs.getInt("FIND_COLOR_COUNT", 3);
            if (count > 0) {
                count--;
                Prefs.putInt("FIND_COLOR_COUNT", count);
                view.onHint();
                view.showToolCount("FIND_COLOR_COUNT", count);
            } else {
                if (view.prepareToolOffer("FIND_COLOR_COUNT")) {
                    view.showToolOffer();
                }
            }
        }

    }

    @Override
    public void setTouchMode(int selectedItemId) {
        // Toggles between the two modes. Item 0 switches the view to mode 1 and shows the
        // double-finger tip; any other id switches it to mode 0 and shows the single-finger tip.
        if (selectedItemId == 0) {
            view.showTouchMode(1);
            view.showToolTip("TOUCH_MODE", R.string.double_finger_mode, R.string.double_finger_mode_des);
        } else {
            view.showTouchMode(0);
            view.showToolTip("TOUCH_MODE", R.string.single_finger_mode, R.string.single_finger_mode_des);
        }
    }

    @Override
    public boolean buyTool(String flag) {
        // The price is read from TOOL_COIN_COST. Example: 100 coins and a cost of 30 leave 70.
        // That balance is posted and shown, the offer closes, and the tool gets 3 more uses.
        int toolCoinCost = Prefs.getInt("TOOL_COIN_COST");

        if (CoinManager.getInstance().getCoins() >= toolCoinCost) {
            int before = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(toolCoinCost);
            // The new balance is computed from the value read before spending, not read back from
            // CoinManager.
            int after = before - toolCoinCost;
            EventBus.getDefault().post(new CoinUpdateEvent(after, 2));
            view.showCoins(after);
            view.dismissToolOffer();
            addCount(flag, 3);
            return true;
        }
        return false;
    }

    @Override
    public void unlockWithRewardedAd(String flag, int addAmount) {
        // The ad reward is credited first, and the tool price addAmount is then taken from the
        // total if it is enough. Example: 20 coins, a reward of 30 and a price of 40 give 50,
        // which covers 40. addCoins then receives -10, the balance becomes 10, and the tool gets 3
        // uses. With 5 coins the total of 35 falls short, so only the reward of 30 is added and a
        // not-enough-coins toast appears.
        int toolCoinCost = Prefs.getInt("REWARDED_AD_COIN_REWARD");
        int before = CoinManager.getInstance().getCoins() + toolCoinCost;
        if (before >= addAmount) {
            before = before - addAmount;
            CoinManager.getInstance().addCoins(toolCoinCost - addAmount);
            view.showCoins(before);
            view.dismissToolOffer();
            addCount(flag, 3);
        } else {
            CoinManager.getInstance().addCoins(toolCoinCost);
            view.showRewardCoins(toolCoinCost);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }
        // In both branches before holds the resulting balance: 10 and 35 in the examples above.
        EventBus.getDefault().post(new CoinUpdateEvent(before, 2));
    }

    @Override
    public void addCount(String flag, int count) {
        // An unset count starts from 3, so the first purchase of a tool on a fresh install gives
        // 6.
        int lastCount = Prefs.getInt(flag, 3);
        int nextCount = lastCount + count;
        Prefs.putInt(flag, nextCount);
        // Only smart and quick coloring refresh a control here. Other flags only get showToolCount.
        switch (flag) {
            case "SMART_COLORING_COUNT":
                view.selectSmartColoring();
                break;
            case "QUICK_COLORING":
                view.selectQuickColoring();
                break;
        }
        view.showToolCount(flag, nextCount);
    }

    @Override
    public void addRewardCoins(boolean update) {
        // The balance shown and posted is the old balance read before addCoins plus the reward;
        // update only decides whether the main coin display is refreshed.
        int add = Prefs.getInt("REWARDED_AD_COIN_REWARD");
        int before = CoinManager.getInstance().getCoins();
        before += add;
        CoinManager.getInstance().addCoins(add);
        view.showRewardCoins(add);
        if (update) {
            view.showCoins(before);
        }
        EventBus.getDefault().post(new CoinUpdateEvent(before, 2));
    }

    @Override
    public void addCoins(int addCoin) {
        // Unlike addRewardCoins, this never refreshes the main coin display; only the reward
        // display and the event carry the change.
        int before = CoinManager.getInstance().getCoins();
        before += addCoin;
        CoinManager.getInstance().addCoins(addCoin);
        view.showRewardCoins(addCoin);
        EventBus.getDefault().post(new CoinUpdateEvent(before, 2));
    }

    // Smallest color id that still has unfinished cells, or -1 when none is left.
    private int findMinColorValue(int[][] grid, int[][] cell) {
        int firstColorId = -1;
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                // A value of -1 in the picture grid marks a cell that has nothing to fill.
                if (grid[y][x] == -1) {
                    continue;
                }
                // A cell is finished only when its progress value equals its target color, and -1
                // in progress means unfilled. Example: a grid row [2,1,-1] with progress [2,-1,-1]
                // returns 1.
                if (cell[y][x] != -1 && grid[y][x] == cell[y][x]) {
                    continue;
                }
                if (firstColorId == -1) {
                    firstColorId = grid[y][x];
                } else {
                    if (grid[y][x] < firstColorId) {
                        firstColorId = grid[y][x];
                    }
                }
            }
        }
        return firstColorId;
    }

    // Number of cells of the given color that are not yet filled with it.
    private int countRemainingOfColor(int[][] grid, int[][] cell, int colorId) {
        int count = 0;
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                // A cell filled with the wrong color still counts as remaining.
                if (grid[y][x] == colorId && cell[y][x] != colorId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The saving dialog shows before the asynchronous save. Success leads to onSaved and finish,
     * and failure to onSaveFailed. With no progress the screen finishes without saving.
     */
    @Override
    public void saveProgress() {
        if (progressData != null && progressData.rows != null) {
            view.showSavingDialog();
            // The save runs under the name and category that were passed to loadPicture.
            ArtworkSaver.getInstance().saveArtwork(pictureName, category, pictureData, progressData, new ArtworkSaver.SaveCallback() {
                        @Override
                        public void onSuccess() {
                            view.onSaved();
                            view.onFinish();
                        }

                        @Override
                        public void onFailure() {
                            view.onSaveFailed();
                        }
                    }
            );
        } else {
            view.onFinish();
        }
    }

    @Override
    public void saveProgressOnPause() {
        // This save shows no dialog and does not finish the screen; a failure is ignored.
        // remainingCount is refreshed from the current rows before saving.
        if (progressData != null) {
            remainingCount = progressData.rows.size();
            ArtworkSaver.getInstance().saveArtwork(pictureName, category, pictureData, progressData, new ArtworkSaver.SaveCallback() {
                        @Override
                        public void onSuccess() {
                            view.onSaved();
                        }

                        @Override
                        public void onFailure() {

                        }
                    }
            );
        }
    }

    @Override
    public void onComplete() {

        // One CompleteRecord per picture name means the completion dialog with its coin reward
        // appears only the first time a picture is finished.
        CompleteRewardDao complete = ((ColorNumberApplication) AppSessionManager.getApplication()).getDaoSession().getCompleteRewardDao();

        List<CompleteRecord> completeRecordList = complete.queryBuilder()
                .where(CompleteRewardDao.Properties.PicName.eq(pictureName)).list();
        if (completeRecordList.size() == 0) {
            int coins = Prefs.getInt("COMPLETE_PIC_COIN_REWARD");
            // Both the coin reward and the doubling value come from Prefs and are passed to the
            // dialog unchanged.
            int awardCondition = Prefs.getInt("COMPLETE_PIC_COIN_REWARD_DOUBLE");
            view.showCompleteDialog(coins, awardCondition);
            CompleteRecord record = new CompleteRecord();
            record.setPicName(pictureName);
            complete.insert(record);
        }

        Map<String, String> rateProperties = new HashMap<>();
        rateProperties.put("name", pictureName);

        int coinValue = Prefs.getInt("COIN_VALUE");
        if (coinValue==1) {
            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
            if (versionCode>=19) {
                rateProperties.put("coin value", "Value" + coinValue + " 1.3.15");
            } else {
                rateProperties.put("coin value", "Value" + coinValue + " 1.3.14");
            }
        } else {
            rateProperties.put("coin value", "Value" + coinValue);
        }

        long value;
        // A time is reported only for a timed session, in whole seconds. Example: 95500 ms gives
        // 95.
        if (startTime != 0) {
            value = (System.currentTimeMillis() - startTime) / 1000;
            rateProperties.put("colors number", "" + pictureData.colorsArray.length);
            rateProperties.put("squares number", "" + squareCount);
            rateProperties.put("time", "" + value);
            if (!pictureName.startsWith("import")) {
                // The event name is the text after the first '/' with underscores removed, so
                // 'library/cat_1' becomes 'cat1'. If there is no '/', indexOf returns -1 and the
                // whole name is used.
                AnalyticsTracker.trackTime("Complete Picture Time:" + pictureName.substring(pictureName.indexOf("/") + 1, pictureName.length()).replace("_", ""), value);
            }
            // Clearing the start time stops a repeated onComplete from reporting the same time
            // again.
            startTime = 0;
        }

        // COMPLETE_COUNT grows on every call, including repeat completions of the same picture.
        int completeCount = Prefs.getInt("COMPLETE_COUNT") + 1;
        Prefs.putInt("COMPLETE_COUNT", completeCount);

        try {
            PackageInfo packageInfo = AppSessionManager.getApplication()
                    .getPackageManager().getPackageInfo(AppSessionManager.getApplication().getPackageName(), 0);
            // The flag is true when the install time equals the last update time.
            boolean reinstalled = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
            if (reinstalled) {
                if (completeCount == 1) {
                    if (System.currentTimeMillis() >= packageInfo.firstInstallTime) {
                        // Days since install, counting from 1. Example: 36 hours after install
                        // gives 1 + 1 = 2.
                        long day = ((System.currentTimeMillis() - packageInfo.firstInstallTime) / 24 / 3600 / 1000 + 1);
                        Map<String, String> dayProperties = new HashMap<>();
                        dayProperties.put("day", "" + day);
                    }
                }

                if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                }

                if (DateUtils.isInstalledToday()) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onShare() {
        Map<String, String> shareProperties = new HashMap<>();
        shareProperties.put("name", pictureName);

        // Counts the cells whose progress matches their target color. Integer division floors the
        // result: 37 of 120 cells gives 30%.
        int finishCount = 0;
        for (int y = 0; y < pictureData.grid.length; y++) {
            for (int x = 0; x < pictureData.grid[y].length; x++) {
                if (pictureData.grid[y][x] != -1 && pictureData.grid[y][x] == progressData.cells[y][x]) {
                    finishCount++;
                }
            }
        }
        int completePercent = finishCount * 100 / squareCount;

        shareProperties.put("complete percent", "" + completePercent + "%");

        int coinValue = Prefs.getInt("COIN_VALUE");
        if (coinValue==1) {
            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
            if (versionCode>=19) {
                shareProperties.put("coin value", "Value" + coinValue + " 1.3.15");
            } else {
                shareProperties.put("coin value", "Value" + coinValue + " 1.3.14");
            }
        } else {
            shareProperties.put("coin value", "Value" + coinValue);
        }

        // ENTER_SHARE_COUNT grows by one on every share.
        int enterShareCount = Prefs.getInt("ENTER_SHARE_COUNT") + 1;
        Prefs.putInt("ENTER_SHARE_COUNT", enterShareCount);

        if (AppSessionManager.isNeverUpdated()) {
            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
    }
}
