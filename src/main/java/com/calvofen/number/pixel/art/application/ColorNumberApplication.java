/*
 * Starts the app process and seeds its stored settings. onCreate sets up the session manager,
 * picture repository, database and ad manager, then fills in preferences. AppSessionManager.init
 * runs before initDefaults, which queries AppSessionManager.isNeverUpdated. getDaoSession hands
 * out the session that initDatabase opened.
 */
package com.calvofen.number.pixel.art.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;
import android.support.multidex.MultiDex;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.category.logic.ArtDaoMaster;
import com.calvofen.number.pixel.art.category.logic.DaoSession;
import com.calvofen.number.pixel.art.manager.AdManager;

import java.util.Random;

public class ColorNumberApplication extends MultiDexApplication {

    private DaoSession daoSession;
    private SQLiteDatabase database;
    private ArtDaoMaster daoMaster;
    private ArtDaoMaster.DevOpenHelper openHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSessionManager.init(this);
        PictureRepository.init();
        initDatabase();
        AdManager.getInstance().init(this);

        initDefaults();

        // -1 marks the key as unset, so 0 or 1 is picked at random once and kept on later
        // launches.
        if (Prefs.getInt("IAB_ACTIVITY_TYPE", -1) == -1) {
            Prefs.putInt("IAB_ACTIVITY_TYPE", new Random().nextInt(2));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate starts.
        MultiDex.install(this);
    }

    private void initDefaults() {
        // Fallback economy values; an install that is not new keeps exactly these, as does random
        // tier 0.
        int coinValue = 1, loopReward = 15, completePicReward = 10, completePicDoubleReward = 20,
                rewardedAdReward = 15, unlockPicOneCost = 30, unlockPicTwoCost = 60, importCost = 30, toolCost = 25, festivalCost = 30;

        // A stored value always wins. Only the default differs: on for updated installs on small
        // screens, off otherwise, so new installs start without it.
        boolean magnifierEnable = !AppSessionManager.isNeverUpdated() && !ScreenUtils.isLargeScreen() ? Prefs.getBoolean("MAGNIFIER_ENABLE", true)
                : Prefs.getBoolean("MAGNIFIER_ENABLE", false);
        Prefs.putBoolean("MAGNIFIER_ENABLE", magnifierEnable);

        // Writing the read value back stores the default explicitly; a value already stored is
        // rewritten unchanged.
        boolean bgmEnable = Prefs.getBoolean("BGM_ENABLE", true);
        Prefs.putBoolean("BGM_ENABLE", bgmEnable);

        // Each tool count defaults to 3 when nothing is stored.
        int smartColoringCount = Prefs.getInt("SMART_COLORING_COUNT", 3);
        int findColorCount = Prefs.getInt("FIND_COLOR_COUNT", 3);
        int protectedColoringCount = Prefs.getInt("PROTECTED_COLORING_COUNT", 3);

        Prefs.putInt("SMART_COLORING_COUNT", smartColoringCount);
        Prefs.putInt("FIND_COLOR_COUNT", findColorCount);
        Prefs.putInt("PROTECTED_COLORING_COUNT", protectedColoringCount);

        final int firstInstalledVersionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
        // Recorded at most once: only while the key reads 0 and the install has never been
        // updated.
        if (firstInstalledVersionCode == 0 && AppSessionManager.isNeverUpdated()) {
            try {
                final int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                Prefs.putInt("FIRST_INSTALLED_VERSION_CODE", currentVersionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        int coinDefault = Prefs.getInt("COIN_VALUE", -1);
        // -1 means the economy has never been written; once COIN_VALUE exists, none of the keys
        // below are touched again.
        if (coinDefault == -1) {
            if (AppSessionManager.isNeverUpdated()) {
                // nextInt(3) yields 0, 1 or 2. For example, 1 gives coin 2, loop 25, double 30, ad
                // 25, while completePicReward stays 10.
                int randomValue = new Random().nextInt(3);
                if (randomValue == 0) {
                    coinValue = 1;
                    loopReward = 15;
                    completePicReward = 10;
                    completePicDoubleReward = 20;
                    rewardedAdReward = 15;
                } else if (randomValue == 1) {
                    coinValue = 2;
                    loopReward = 25;
                    completePicDoubleReward = 30;
                    rewardedAdReward = 25;
                } else {
                    coinValue = 3;
                    loopReward = 20;
                    completePicDoubleReward = 25;
                    rewardedAdReward = 20;
                }
            }

            // Only the reward values vary by tier; the unlock, import, tool and festival costs are
            // the same for everyone.
            Prefs.putInt("COIN_VALUE", coinValue);
            Prefs.putInt("COMPLETE_PIC_COIN_REWARD", completePicReward);
            Prefs.putInt("COMPLETE_PIC_COIN_REWARD_DOUBLE", completePicDoubleReward);
            Prefs.putInt("REWARDED_AD_COIN_REWARD", rewardedAdReward);
            Prefs.putInt("LOOP_COIN_REWARD", loopReward);
            Prefs.putInt("UNLOCK_PIC_ONE_COIN_COST", unlockPicOneCost);
            Prefs.putInt("UNLOCK_PIC_TWO_COIN_COST", unlockPicTwoCost);

            Prefs.putInt("IMPORT_COIN_COST", importCost);
            Prefs.putInt("TOOL_COIN_COST", toolCost);
            Prefs.putInt("FESTIVAL_COIN_COST", festivalCost);
        }
    }

    private void initDatabase() {
        openHelper = new ArtDaoMaster.DevOpenHelper(this, "pixelbox-db", null);
        // Opens or creates the database file synchronously on the main thread during startup.
        database = openHelper.getWritableDatabase();
        daoMaster = new ArtDaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
