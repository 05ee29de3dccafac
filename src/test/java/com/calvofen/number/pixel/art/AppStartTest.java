/*
 * Robolectric tests of what starting ColorNumberApplication leaves behind: the greenDAO database
 * file and session, the economy values in Prefs, the picture order and lock sets that
 * PictureRepository reads, and a coin row that survives into a new session. Before each test,
 * setUp takes the application Robolectric already created and clears CoinManager's static
 * instance, so coin calls read this application's database. Tests call app.onCreate() or
 * PictureRepository.init() again to stand for a later start, then check what carried over.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.category.logic.ArtDaoMaster;
import com.calvofen.number.pixel.art.category.logic.CoinRecord;
import com.calvofen.number.pixel.art.manager.CoinManager;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The application's start: database, economy defaults, picture order and lock sets, and what they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The application Robolectric has already created and started, so its onCreate has run before
     * any test body.
     */
    private ColorNumberApplication app;

    @Before
    public void setUp() throws Exception {
        app = (ColorNumberApplication) RuntimeEnvironment.getApplication();
        resetCoinManager(); // a singleton: the next getInstance reads this application's database
    }

    /**
     * Sets the private static "instance" to null by reflection; if the field is renamed,
     * NoSuchFieldException fails the test.
     */
    private static void resetCoinManager() throws Exception {
        Field instance = CoinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void startOpensTheDatabaseAndWritesTheEconomyOnce() {
        assertTrue(app.getDatabasePath("pixelbox-db").exists());
        assertNotNull(app.getDaoSession().getCoinDao());

        // The default -1 is outside 1..3, so a key that was never written fails the range check
        // instead of passing.
        int coinValue = Prefs.getInt("COIN_VALUE", -1);
        // this install was never updated, so one of the three tiers is picked
        int[] adRewardOfTier = {15, 25, 20};
        // Both arrays are indexed by tier minus one: tier 2 expects an ad reward of 25 and a
        // double reward of 30.
        int[] doubleRewardOfTier = {20, 30, 25};
        assertTrue(coinValue >= 1 && coinValue <= 3);
        assertEquals(adRewardOfTier[coinValue - 1], Prefs.getInt("REWARDED_AD_COIN_REWARD"));
        assertEquals(doubleRewardOfTier[coinValue - 1], Prefs.getInt("COMPLETE_PIC_COIN_REWARD_DOUBLE"));
        assertEquals(10, Prefs.getInt("COMPLETE_PIC_COIN_REWARD"));
        assertEquals(30, Prefs.getInt("UNLOCK_PIC_ONE_COIN_COST"));
        assertEquals(60, Prefs.getInt("UNLOCK_PIC_TWO_COIN_COST"));
        assertEquals(25, Prefs.getInt("TOOL_COIN_COST"));
        assertEquals(3, Prefs.getInt("SMART_COLORING_COUNT"));
        assertTrue(Prefs.getBoolean("BGM_ENABLE"));
        // The default -1 makes an unwritten key fail the 0-or-1 check.
        int iabType = Prefs.getInt("IAB_ACTIVITY_TYPE", -1);
        assertTrue(iabType == 0 || iabType == 1);

        // played since: a tool use spent, the ad reward changed; a second start keeps them all
        Prefs.putInt("SMART_COLORING_COUNT", 1);
        Prefs.putInt("REWARDED_AD_COIN_REWARD", 99);
        Prefs.putBoolean("BGM_ENABLE", false);
        // A second onCreate stands for the next start. The asserts show that existing values are
        // not overwritten: the tier stays the same, and the three changed values survive.
        app.onCreate();
        assertEquals(coinValue, Prefs.getInt("COIN_VALUE"));
        assertEquals(99, Prefs.getInt("REWARDED_AD_COIN_REWARD"));
        assertEquals(1, Prefs.getInt("SMART_COLORING_COUNT"));
        // The default true means this passes only if false was actually stored.
        assertFalse(Prefs.getBoolean("BGM_ENABLE", true));
        assertEquals(iabType, Prefs.getInt("IAB_ACTIVITY_TYPE"));
    }

    @Test
    public void startReadsThePictureOrderAndLockSetsFromTheAssets() {
        assertEquals(2, Prefs.getInt("LOCK_INFO")); // a never-updated install reads the _1.3.13 files
        assertEquals(Arrays.asList("animal/cat", "food/apple", "animal/fish", "food/mushroom"),
                PictureRepository.getOrder());
        // The cat is in the order but in neither lock set, so isAvailable is false for it.
        assertFalse(PictureRepository.isAvailable("animal/cat"));
        assertTrue(PictureRepository.isAvailable("food/mushroom")); // locked
        assertTrue(PictureRepository.isAvailable("animal/fish")); // unlockable
        // The progress field of the two gated pictures holds 60 and 30, the same numbers as
        // UNLOCK_PIC_TWO_COIN_COST and UNLOCK_PIC_ONE_COIN_COST.
        assertEquals(60, PictureRepository.loadPictureData("library", "food/mushroom").getProgress());
        assertEquals(30, PictureRepository.loadPictureData("library", "animal/fish").getProgress());
        assertEquals("animal", PictureRepository.loadCategoryMap().get("animal/fish"));

        // a day later the next start puts update.json's new picture first and marks it new
        Prefs.putLong("LAST_NEW_PIC_TIME", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Setting the last time two days back (172,800,000 ms, with the L keeping the product a
        // long) makes init treat this as a new day.
        PictureRepository.init();
        assertEquals("animal/bird", PictureRepository.getOrder().get(0));
        assertTrue(PictureRepository.isNewPicture("animal/bird"));
        // The four asset pictures plus the one added from update.json.
        assertEquals(5, PictureRepository.getOrder().size());
        PictureRepository.init(); // the same day again: kept, not added twice
        assertEquals(5, PictureRepository.getOrder().size());
    }

    @Test
    public void coinRowMakesTheRoundTripThroughGreenDao() throws Exception {
        // A new database has no coin row yet, so the count starts at 0; 40 - 15 then gives 25.
        assertEquals(0, CoinManager.getInstance().getCoins());
        CoinManager.getInstance().addCoins(40);
        CoinManager.getInstance().spendCoins(15);
        assertEquals(25, CoinManager.getInstance().getCoins());

        // read back by a session of its own on the same database file, as the next start opens it
        ArtDaoMaster master = new ArtDaoMaster(
                new ArtDaoMaster.DevOpenHelper(app, "pixelbox-db", null).getWritableDatabase());
        // The same database name opens the same file. The loop retries up to 200 times, 10 ms
        // apart, turning the main looper each time, until row 1 holds 25. Identity scope None
        // keeps greenDAO from returning a cached entity, so every load reads the file.
        CoinRecord row = null;
        for (int i = 0; i < 200 && (row == null || row.getCount() != 25); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            row = master.newSession(IdentityScopeType.None).getCoinDao().load(1L);
        }
        assertNotNull(row);
        assertEquals(25, row.getCount());

        // With the singleton cleared, getInstance must load the count from the database, so 25
        // here proves the stored value was read back.
        resetCoinManager();
        assertEquals(25, CoinManager.getInstance().getCoins());
    }

    @Test
    public void anUnlockedPictureIsKeptInPrefs() {
        PictureRepository.unlockPicture("animal/fish");
        PictureRepository.unlockPicture("animal/fish");
        // Unlocking twice stores the name once: the "unlock" array in UNLOCK_PIC holds no
        // duplicates.
        assertEquals("{\"unlock\":[\"animal/fish\"]}", Prefs.getString("UNLOCK_PIC"));

        PictureRepository.init(); // the next start reloads the sets
        assertTrue(PictureRepository.isUnlocked("animal/fish"));
        // Once unlocked, the fish no longer counts as available, while the still-locked mushroom
        // does.
        assertFalse(PictureRepository.isAvailable("animal/fish"));
        assertFalse(PictureRepository.loadPictureData("library", "animal/fish").isUnlocked());
        assertTrue(PictureRepository.isAvailable("food/mushroom"));
    }
}
