/*
 * Drives the main screen under Robolectric and checks what the library shows and where taps lead,
 * then calls PictureRepository directly for its order, lock, new-badge and played rules. Each test
 * starts from resetStatics, which clears the repository, coin and billing statics and rebuilds the
 * repository, so Prefs and files a test writes before startMain shape what loads. startMain builds
 * the activity, keeps it in started for cleanUp, and waits until the rows adapter has data. Tests
 * then find views by adapter position, advance the main looper with waitFor, layout or
 * nextStarted, and read back the intents the activity fired.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.InAppBillingService;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AssetCopier;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.PromotionEvent;
import com.calvofen.number.pixel.art.fragment.ColorNumberFragment;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.calvofen.number.pixel.art.glide.PixelRequestManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The library tab: category rows, thumbnails, category pages, promotion pager, and the picture rules.
 * Assets: cat, apple, fish (unlockable, 30 coins), mushroom (locked, 60); update.json adds bird a day on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h1200dp")
public class LibraryTest {
    /**
     * One day in milliseconds, 86,400,000; tests subtract it from the current time to move
     * LAST_NEW_PIC_TIME back, which lets the daily update add bird.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() throws Exception {
        resetStatics();
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
    }

    /** Leaves no main screen, dialog or picture state behind for the next test in this JVM. */
    static void cleanUp() throws Exception {
        // Dialogs shown during the test are closed before the activity is destroyed, so none stay
        // attached to a dead window.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        // Takes the activity from main() through pause, stop and destroy in lifecycle order, then
        // drops the reference so the next test's cleanUp does not destroy it twice.
        if (started != null) started.pause().stop().destroy();
        started = null;
        resetStatics();
    }

    static ActivityController<MainActivity> started;

    /** Statics outlive the per-test application: start afresh as a new process would. */
    static void resetStatics() throws Exception {
        // Nulling these static collections makes the next PictureRepository access rebuild them
        // from Prefs and files instead of reusing the last test's sets.
        for (String name : new String[]{"orderList", "newestOrder", "lockSet", "unlockableSet", "unlockedSet",
                "completedSet", "checkedSet", "pictureCategoryMap", "categoryNames", "hintSet"}) {
            Field f = PictureRepository.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The CoinManager singleton is dropped so getInstance creates a fresh one and coin totals
        // do not carry between tests.
        Field coins = CoinManager.class.getDeclaredField("instance");
        coins.setAccessible(true);
        coins.set(null, null);
        InAppBillingService.reset();
        // Re-initialised last, after every static it reads has been cleared.
        PictureRepository.init();
    }

    /**
     * Polls the condition for up to 20 seconds, failing with the given label on timeout. Each pass
     * runs the main looper's queued tasks, then parks 10 ms so background loads can post their
     * results.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** Starts the main screen as FirstActivity does and waits for the library rows. */
    static MainActivity startMain() {
        return main().get();
    }

    /**
     * setup() takes the activity through create, start and resume. It is stored in started before
     * waiting, so cleanUp can still destroy it if the wait times out.
     */
    static ActivityController<MainActivity> main() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        started = controller;
        // The rows adapter is empty at first, so this polls until at least one category has
        // arrived.
        waitFor("library rows", () -> library(controller.get()).getData().size() > 0);
        layout(controller.get());
        return controller;
    }

    /** Lets the window lay out and draw its next frames. */
    static void layout(Activity activity) {
        // Three 20 ms steps of the main looper, letting the layout, draw and follow-up passes each
        // run in turn.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.rv_library);
    }

    static BaseQuickAdapter<?, ?> library(Activity a) {
        return (BaseQuickAdapter<?, ?>) rows(a).getAdapter();
    }

    /** The thumbnails list of category row `row` (0 = "all"). */
    static RecyclerView row(Activity a, int row) {
        View item = rows(a).findViewHolderForAdapterPosition(row + 1).itemView;
        return item.findViewById(R.id.rv_library);
    }

    static List<String> names(List<Data> items) {
        List<String> names = new ArrayList<>();
        for (Data d : items) names.add(d.getPicName());
        return names;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Idles the main looper first so startActivity calls posted from click handlers have run;
     * getNextStartedActivity then returns and consumes the oldest recorded intent, or null.
     */
    static Intent nextStarted(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets the store app answer market:// links, as on a phone with the store installed. */
    static void installStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
    }

    // ---- jobs ----

    @Test
    public void libraryShowsAllAndEachCategoryAndTapOpensTheBoard() {
        // No LAST_NEW_PIC_TIME is set here, and the lists hold only the four asset pictures with
        // no bird.
        MainActivity main = startMain();
        List<Category> categories = (List<Category>) library(main).getData();
        // Three categories: "all" holding every picture in order, then Animals and Food, each
        // keeping that order.
        assertEquals(3, categories.size());
        assertEquals(Arrays.asList("animal/cat", "food/apple", "animal/fish", "food/mushroom"),
                names(categories.get(0).getItems()));
        assertEquals(Arrays.asList("animal/cat", "animal/fish"), names(categories.get(1).getItems()));
        assertEquals(Arrays.asList("food/apple", "food/mushroom"), names(categories.get(2).getItems()));
        assertEquals(4, row(main, 0).getAdapter().getItemCount());

        // The first tile of "all" is cat; the tap should start the board with cat's Data under
        // KEY_META and "library" as KEY_TYPE.
        row(main, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent board = nextStarted(main);
        assertEquals(ActivityColorBoard.class.getName(), board.getComponent().getClassName());
        assertEquals("animal/cat", ((Data) board.getParcelableExtra("KEY_META")).getPicName());
        assertEquals("library", board.getStringExtra("KEY_TYPE"));
    }

    @Test
    public void thumbnailsRenderThroughTheAppGlideModuleWithLockAndNewBadges() throws Exception {
        // Moving the last update two days back makes the library load add bird and badge it new.
        Prefs.putLong("LAST_NEW_PIC_TIME", System.currentTimeMillis() - 2 * DAY);
        // A red 10x10 mask.png is written into cat's folder before launch, so the thumbnail loader
        // finds saved progress for cat.
        File dir = new File(RuntimeEnvironment.getApplication().getDir("library", Context.MODE_PRIVATE), "animal/cat");
        dir.mkdirs();
        Bitmap progress = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        progress.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mask.png"))) {
            progress.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = startMain();
        assertTrue(GlideHelper.getGlide(main) instanceof PixelRequestManager);
        RecyclerView all = row(main, 0);
        // bird, cat, apple, fish, mushroom: bird arrived with today's update
        List<String> badges = new ArrayList<>();
        // Each tile's badges are joined into one string: "new", "30" or "60" for each visible
        // badge. Bird shows new, fish shows the 30 badge and mushroom the 60 badge.
        for (int i = 0; i < 5; i++) {
            View tile = all.findViewHolderForAdapterPosition(i).itemView;
            badges.add((tile.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE ? "new" : "")
                    + (tile.findViewById(R.id.iv_lock_30).getVisibility() == View.VISIBLE ? "30" : "")
                    + (tile.findViewById(R.id.iv_lock_60).getVisibility() == View.VISIBLE ? "60" : ""));
        }
        assertEquals(Arrays.asList("new", "", "", "30", "60"), badges);
        ImageView cat = all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pixel_map);
        // gray.png and content.json in cat's folder appear only once the load through
        // PixelRequestManager has run, so both are awaited after the drawable.
        waitFor("cat thumbnail", () -> cat.getDrawable() != null && new File(dir, "gray.png").exists());
        assertTrue(new File(dir, "content.json").length() > 0);
    }

    @Test
    public void morePagesHaveTabsWithNewDotsThatClearWhenSeenAndTapOpensTheBoard() {
        Prefs.putLong("LAST_NEW_PIC_TIME", System.currentTimeMillis() - 2 * DAY);
        MainActivity main = startMain();
        // "More" on the Animals row opens its tab, which clears as a tapped one does.
        rows(main).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_more).performClick();
        layout(main);
        SmartTabLayout tabs = main.findViewById(R.id.tab);
        ViewPager pages = main.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Food holds no new picture, so its tab dot stays hidden.
        assertEquals(View.GONE, tabs.getTabAt(2).findViewById(R.id.iv_dot).getVisibility());
        assertEquals(1, pages.getCurrentItem());
        // Opening the Animals tab clears its dot and removes bird's hint from memory and from the
        // HINT_PIXEL_MAP pref.
        assertEquals(View.GONE, tabs.getTabAt(1).findViewById(R.id.iv_dot).getVisibility());
        assertFalse(PictureRepository.isHinted("animal/bird"));
        assertFalse(Prefs.getString("HINT_PIXEL_MAP").contains("animal/bird"));

        // The Animals page starts with bird; its second tile, cat, opens the board with "more" as
        // KEY_FROM_WHERE.
        RecyclerView grid = grid(pages, "animal/bird");
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent board = nextStarted(main);
        assertEquals("animal/cat", ((Data) board.getParcelableExtra("KEY_META")).getPicName());
        assertEquals("more", board.getStringExtra("KEY_FROM_WHERE"));
    }

    @Test
    public void theSwitchShowsOnlyUnfinishedPicturesAndAllAgain() throws Exception {
        // With cat, apple and mushroom finished, fish is the one unfinished picture.
        for (String pic : new String[]{"animal/cat", "food/apple", "food/mushroom"}) finish(pic);
        MainActivity main = startMain();
        // Position 1 is the "all" row, so its "More" opens the pages on the all page.
        rows(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_more).performClick();
        layout(main);
        ViewPager pages = main.findViewById(R.id.view_pager);
        View switchButton = main.findViewById(R.id.switch_button_library);

        // tv_right filters the grids to unfinished pictures; tv_left restores the full list, so
        // the all grid goes from fish alone back to four.
        switchButton.findViewById(R.id.tv_right).performClick();
        layout(main);
        RecyclerView all = grid(pages, "animal/fish");
        assertEquals(Arrays.asList("animal/fish"), names(((BaseQuickAdapter<Data, ?>) all.getAdapter()).getData()));
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent billing = nextStarted(main);
        // fish is still locked: not subscribed, so the store is offered first
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());

        switchButton.findViewById(R.id.tv_left).performClick();
        layout(main);
        all = grid(pages, "animal/cat");
        assertEquals(4, all.getAdapter().getItemCount());
    }

    @Test
    public void promotionPagerScrollsByItselfAndEachPageDoesWhatItSays() throws Exception {
        installStore();
        MainActivity main = startMain();
        UltraViewPager pager = find(rows(main), UltraViewPager.class);
        Calendar today = Calendar.getInstance();
        // Between June 29 and July 30 the pager holds one more page, the world-cup one, making six
        // instead of five.
        boolean worldCup = (today.get(Calendar.MONTH) == Calendar.JUNE && today.get(Calendar.DAY_OF_MONTH) >= 29)
                || (today.get(Calendar.MONTH) == Calendar.JULY && today.get(Calendar.DAY_OF_MONTH) <= 30);
        assertEquals(worldCup ? 6 : 5, pager.getAdapter().getCount());
        int first = pager.getCurrentItem();
        // Advancing the clock six seconds must move the pager by itself, which the changed current
        // item shows.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(pager.getCurrentItem() != first);

        // page() scrolls the pager until each button's page is attached before it is tapped.
        page(pager, R.id.btn_subscribe).performClick();
        assertEquals(BillingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        if (worldCup) {
            page(pager, R.id.btn_worldcup).performClick();
            assertEquals("order_worldcup.json", nextStarted(main).getStringExtra("KEY_ASSET_NAME"));
        }
        page(pager, R.id.btn_import).performClick();
        assertEquals(CameraActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        page(pager, R.id.btn_download).performClick();
        Intent store = nextStarted(main);
        assertEquals("market://details?id=com.sdxi.poo", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void promotionPagerGivesCoinsForAnAdAndUnlocksTheOfferedPictureWithCoins() {
        MainActivity main = startMain();
        UltraViewPager pager = find(rows(main), UltraViewPager.class);
        // 100 coins covers either offer, so the unlock always succeeds whichever picture is
        // offered.
        CoinManager.getInstance().addCoins(100);
        page(pager, R.id.btn_unlock).performClick();
        Intent board = nextStarted(main);
        Data offered = board.getParcelableExtra("KEY_META");
        // The offer is fish (30 coins) or mushroom (60); the cost is chosen from the offered name,
        // so the balance is 70 or 40.
        int cost = offered.getPicName().equals("animal/fish") ? 30 : 60;
        assertEquals(100 - cost, CoinManager.getInstance().getCoins());
        assertTrue(PictureRepository.isUnlocked(offered.getPicName()));
        // The Data already held by the "all" row keeps its earlier flag, even though the
        // repository now reports the picture unlocked: fish at index 2 or mushroom at index 3.
        assertFalse(((List<Category>) library(main).getData()).get(0).getItems().get(cost == 30 ? 2 : 3).isUnlocked());

        // The reward amount is read from Prefs before the tap, so the wait can check that the
        // balance rises by exactly that much.
        int reward = Prefs.getInt("LOOP_COIN_REWARD");
        page(pager, R.id.rl_get_coin).performClick();
        waitFor("coin page reward", () -> CoinManager.getInstance().getCoins() == 100 - cost + reward);
    }

    @Test
    public void aColouredPictureUpdatesItsStateInTheLists() {
        MainActivity main = startMain();
        rows(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_more).performClick();
        layout(main);
        // apple is loaded fresh, marked played and posted as a ColoredEvent. Both lists holding
        // apple must update: "all" at index 1 and Food at index 0.
        Data apple = PictureRepository.loadPictureData("library", "food/apple");
        apple.setPlayed(true);
        EventBus.getDefault().post(new ColoredEvent(apple, 0, "library"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Category> categories = (List<Category>) library(main).getData();
        assertTrue(categories.get(0).getItems().get(1).isPlayed());
        assertTrue(categories.get(2).getItems().get(0).isPlayed());
        // After the event, the unfinished filter drops apple, leaving cat, fish and mushroom on
        // the all page.
        main.findViewById(R.id.switch_button_library).findViewById(R.id.tv_right).performClick();
        layout(main);
        ViewPager pages = main.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("animal/cat", "animal/fish", "food/mushroom"),
                names(((BaseQuickAdapter<Data, ?>) grid(pages, "animal/cat").getAdapter()).getData()));
    }

    @Test
    public void aReboundRowKeepsOneScrollListener() throws Exception {
        MainActivity main = startMain();
        library(main).notifyDataSetChanged();
        layout(main);
        // Reads RecyclerView's private listener list by reflection. Rebinding all rows must still
        // leave exactly one scroll listener on the "all" row.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(row(main, 0))).size());
    }

    @Test
    public void aPromotionEventLeavesASubscribersLibraryAsItIs() {
        // With HAS_SUBSCRIBED set, the event must not bring back the subscribe page, so no
        // btn_subscribe is attached in the pager.
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        MainActivity main = startMain();
        ColorNumberFragment library = (ColorNumberFragment) main.getSupportFragmentManager().findFragmentByTag("Library");
        library.onPromotionEvent(new PromotionEvent(true));
        assertEquals(null, find(rows(main), UltraViewPager.class).findViewById(R.id.btn_subscribe));
    }

    // ---- rules ----

    @Test
    public void orderPutsTheDailyAdditionFirstMarksItNewAndKeepsIt() {
        // The saved old order and a last update one day back give bird first, then the old
        // entries, then the asset order, skipping cat where it is already listed.
        Prefs.setPixelMapOrder("animal/cat old/legacy");
        Prefs.putLong("LAST_NEW_PIC_TIME", System.currentTimeMillis() - DAY);
        List<String> order = new ArrayList<>(PictureRepository.loadOrder());
        assertEquals(Arrays.asList("animal/bird", "old/legacy", "animal/cat", "food/apple", "animal/fish", "food/mushroom"), order);
        assertTrue(PictureRepository.isNewPicture("animal/bird"));
        assertFalse(PictureRepository.isNewPicture("old/legacy"));
        assertTrue(PictureRepository.isHinted("animal/bird"));
        // Loading consumes the saved order string, leaving it empty.
        assertEquals("", Prefs.getPixelMapOrder());
        // same day: nothing more is added and bird stays new; the additions are kept in Prefs
        assertEquals(order, PictureRepository.loadOrder());
        assertTrue(PictureRepository.isNewPicture("animal/bird"));
        assertEquals(Arrays.asList("animal/bird", "old/legacy"), PictureRepository.loadNewAddedOrder());
        PictureRepository.removeHint("animal/bird");
        assertFalse(PictureRepository.isHinted("animal/bird"));
        // a day later bird is still first but no longer new
        Prefs.putLong("LAST_NEW_PIC_TIME", System.currentTimeMillis() - DAY);
        assertEquals(order, PictureRepository.loadOrder());
        assertFalse(PictureRepository.isNewPicture("animal/bird"));
    }

    @Test
    public void lockedAndUnlockablePicturesCostSixtyAndThirtyUntilUnlocked() throws Exception {
        // cat needs no unlock, and isUnlocked stays false for it.
        assertFalse(PictureRepository.loadPictureData("library", "animal/cat").isUnlocked());
        // For locked pictures the progress field carries the coin price: 30 for fish and 60 for
        // mushroom.
        assertEquals(30, PictureRepository.loadPictureData("library", "animal/fish").getProgress());
        assertEquals(60, PictureRepository.loadPictureData("library", "food/mushroom").getProgress());
        PictureRepository.unlockPicture("food/mushroom");
        // Once the statics are rebuilt, the unlock of mushroom has not carried over.
        resetStatics();
        assertFalse(PictureRepository.loadPictureData("library", "food/mushroom").isUnlocked());
        assertTrue(PictureRepository.isAvailable("animal/fish"));
    }

    @Test
    public void aPictureCountsAsPlayedWhenItsRecordMatchesItsContent() throws Exception {
        File library = RuntimeEnvironment.getApplication().getDir("library", Context.MODE_PRIVATE);
        for (String pic : new String[]{"animal/cat", "food/apple"}) {
            finish(pic);
            // Both pictures are finished and then marked not completed, so only the record check
            // below can mark them completed again.
            PictureRepository.setCompleted(pic, false);
        }
        // a record whose map is cat's finished picture, for both
        byte[] cat = Files.readAllBytes(new File(library, "animal/cat/content.json").toPath());
        // The record is cat's content with an empty actions list put before palette, so its map
        // equals cat's finished map but not apple's.
        byte[] record = new String(cat, "UTF-8").replace("{\"palette\"", "{\"actions\":[],\"palette\"").getBytes("UTF-8");
        Files.write(new File(library, "animal/cat/record.json").toPath(), record);
        Files.write(new File(library, "food/apple/record.json").toPath(), record);
        // Loading cat also restores its completed flag, while apple, whose content differs from
        // the record, stays unplayed and not completed.
        assertTrue(PictureRepository.loadPictureData("library", "animal/cat").isPlayed());
        assertTrue(PictureRepository.isCompleted("animal/cat"));
        assertFalse(PictureRepository.loadPictureData("library", "food/apple").isPlayed());
        assertFalse(PictureRepository.isCompleted("food/apple"));
    }

    static void finish(String pic) {
        File dir = new File(RuntimeEnvironment.getApplication().getDir("library", Context.MODE_PRIVATE), pic);
        dir.mkdirs();
        // The picture's asset JSON becomes its content.json in the library folder, and the picture
        // is marked completed.
        assertTrue(AssetCopier.copyAsset(pic + ".json", new File(dir, "content.json")));
        PictureRepository.setCompleted(pic, true);
    }

    /** Pages the promotion pager on until the page holding `id` is attached. */
    static View page(UltraViewPager pager, int id) {
        // At most 12 scrolls, enough to pass every page; the assert then fails if the page with
        // the id never became attached.
        for (int i = 0; i < 12 && pager.findViewById(id) == null; i++) {
            pager.scrollNextPage();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(pager.findViewById(id));
        return pager.findViewById(id);
    }

    /** The page grid whose first picture is `first`. */
    static RecyclerView grid(ViewPager pages, String first) {
        // Only attached pages are searched, and every child is taken to be a RecyclerView whose
        // adapter holds at least one picture.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView rv = (RecyclerView) pages.getChildAt(i);
            if (first.equals(((BaseQuickAdapter<Data, ?>) rv.getAdapter()).getData().get(0).getPicName())) return rv;
        }
        throw new AssertionError("no page starting with " + first);
    }
}
