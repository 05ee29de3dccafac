/*
 * Robolectric tests that drive MainActivity and its dialogs to check coins, rewarded-ad payouts,
 * the daily sign-in streak, picture unlocking and the import offer. Before each test, setUp resets
 * the static singletons and counters by reflection, as a fresh process would, and reads the ad
 * reward that expected totals are built from. Static helpers advance the main looper, poll until
 * asynchronous greenDAO writes land, seed the last sign-in row, find picture tiles in whichever
 * list shows them, and read the next started activity. Tests click views, then assert coin counts,
 * the dialogs shown, tool counts in Prefs and the activity opened.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.logic.CoinRecord;
import com.calvofen.number.pixel.art.category.logic.DailyRecord;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.manager.DailyManager;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.dialog.GetCoinDialog;
import com.calvofen.number.pixel.art.widgets.dialog.PopupDialog;
import com.calvofen.number.pixel.art.widgets.dialog.RewardDialog;
import com.calvofen.number.pixel.art.widgets.dialog.SignInDialog;
import com.calvofen.number.pixel.art.widgets.dialog.UnlockDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Coins, the coin and gift buttons, welcome back, daily sign-in, unlocking and the import offer,
 * through the screens that run them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    /**
     * The coins paid for one rewarded ad, read after the reset; expected totals in the tests are
     * multiples of it.
     */
    int reward;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        reward = Prefs.getInt("REWARDED_AD_COIN_REWARD");
    }

    /** The singletons outlive a test in this JVM; a new process starts them afresh. */
    static void freshProcess() throws Exception {
        // CoinManager and DailyManager are cleared so the next getInstance reloads from the
        // database. Clearing the static rewardedAd leaves no ad loaded by an earlier test ready.
        setStatic(CoinManager.class, "instance", null);
        setStatic(DailyManager.class, "instance", null);
        setStatic(com.zendezo.ads.AdManager.class, "rewardedAd", null);
        setStatic(AdManager.class, "instance", null);
        // A new AdManager is built and given the application before any screen asks it for ads.
        AdManager.getInstance().init(app());
        // The dialog counter and AppSessionManager's four lifecycle counters, background flag and
        // activity stack return to their starting values, so activities from earlier tests leave
        // no counts behind.
        BaseDialog.showCount = 0;
        for (String count : new String[]{"startedCount", "resumedCount", "pausedCount", "stoppedCount"}) {
            setStatic(AppSessionManager.class, count, 0);
        }
        setStatic(AppSessionManager.class, "inBackground", false);
        setStatic(AppSessionManager.class, "activityStack", new LinkedList<>());
        // A re-enabling runnable dropped at a test's end would leave ButterKnife ignoring clicks.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Billing state is reset last, so every test starts with the same InAppBillingService.
        InAppBillingService.reset();
    }

    static ColorNumberApplication app() {
        return (ColorNumberApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * getDeclaredField reaches private fields, but only fields declared on exactly this class. The
     * null receiver works because the fields are static, and a misspelt name fails the test with
     * NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due in that time, such
     * as delayed ad rewards and animations.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, giving background tasks time, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before sleeping, so a condition that already holds returns at once.
        // Otherwise it runs up to 400 rounds of 10 ms real sleep plus 10 ms of looper time, about
        // 4 s of real time, before failing with the description.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
            idle(10);
        }
        fail("timed out waiting for " + what);
    }

    static int storedCoins() {
        // Reads row 1 through the application's own session; a missing row counts as 0, as on a
        // new install.
        CoinRecord record = app().getDaoSession().getCoinDao().load(1L);
        return record == null ? 0 : record.getCount();
    }

    static void giveCoins(int coins) throws InterruptedException {
        CoinManager.getInstance().addCoins(coins);
        // The total is copied into a local because the lambda needs an effectively final value.
        // Waiting until the stored row matches means a later screen or singleton reset reads the
        // same count.
        int expected = CoinManager.getInstance().getCoins();
        waitFor("coins stored", () -> storedCoins() == expected);
    }

    /** The last sign-in: so many calendar days ago, on that day of the streak. */
    static void signedIn(int daysAgo, int day) {
        // Moves the current time back by whole calendar days and keeps the time of day.
        // insertOrReplace on id 1 leaves one record, so signedIn(0, 0) marks today as claimed, and
        // the launch then offers no sign-in.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, -daysAgo);
        app().getDaoSession().getSignInDao().insertOrReplace(new DailyRecord(1L, when.getTimeInMillis(), day));
    }

    static ActivityController<MainActivity> startMain() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible. The extra second
        // lets delayed start-up tasks run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        EmptyView coinView = controller.get().findViewById(R.id.view_coin);
        // The wait ends once getCoinCount is no longer negative, that is, once the counter has
        // been given a count.
        waitFor("coin count shown", () -> coinView.getCoinCount() >= 0);
        return controller;
    }

    static Dialog latestDialog() {
        // Idles first so that a dialog whose show was posted to the looper is already the latest
        // one.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void clickPicture(View root, String picName) throws InterruptedException {
        waitFor(picName + " shown", () -> findPicture(root, picName) != null);
        // Looks the tile up again instead of reusing the view the wait found.
        findPicture(root, picName).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown tile of a picture in whichever list of the screen holds it. */
    static View findPicture(View view, String picName) {
        // Only lists backed by BaseQuickAdapter are searched. Each child's adapter position minus
        // the header count gives the data index; with one header, the child at position 3 maps to
        // data item 2. isShown skips tiles on pages that are hidden.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            RecyclerView list = (RecyclerView) view;
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < list.getChildCount(); i++) {
                int index = list.getChildAdapterPosition(list.getChildAt(i)) - adapter.getHeaderLayoutCount();
                if (index >= 0 && index < adapter.getData().size() && adapter.getData().get(index) instanceof Data
                        && picName.equals(((Data) adapter.getData().get(index)).getPicName())
                        && list.getChildAt(i).isShown()) {
                    return list.getChildAt(i);
                }
            }
        }
        // Otherwise the search goes depth first through the children, and the first match in child
        // order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findPicture(((ViewGroup) view).getChildAt(i), picName);
            if (found != null) return found;
        }
        return null;
    }

    /** The picture the colouring board was opened on, if that is the next activity started. */
    static String boardOpened(Activity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call moves
        // on to the next started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || !ActivityColorBoard.class.getName().equals(next.getComponent().getClassName())) {
            return null;
        }
        // The picture's Data is passed under "KEY_META".
        return ((Data) next.getParcelableExtra("KEY_META")).getPicName();
    }

    static void returnFromStore(Activity activity, int result) {
        // Clicking a locked picture first starts BillingActivity for a result; this checks that,
        // then returns the given result code with no data.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BillingActivity.class.getName(), store.getComponent().getClassName());
        shadowOf(activity).receiveResult(store, result, null);
    }

    /** A click, then the looper turn after which ButterKnife takes the next one. */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void coinsAreKeptInTheDatabaseAndNeverGoBelowZero() throws Exception {
        CoinManager.getInstance().addCoins(40);
        CoinManager.getInstance().addCoins(5);
        // 40 + 5 - 30 = 15.
        CoinManager.getInstance().spendCoins(30);
        assertEquals(15, CoinManager.getInstance().getCoins());
        waitFor("three changes stored", () -> storedCoins() == 15);
        // Spending 20 of 15 leaves 0, not -5.
        CoinManager.getInstance().spendCoins(20);
        assertEquals(0, CoinManager.getInstance().getCoins());
        waitFor("zero stored", () -> storedCoins() == 0);

        CoinManager.getInstance().addCoins(7);
        waitFor("seven stored", () -> storedCoins() == 7);
        // With the singleton cleared, the 7 comes from the database.
        setStatic(CoinManager.class, "instance", null);
        assertEquals(7, CoinManager.getInstance().getCoins());
    }

    @Test
    public void coinButtonShowsTheHintTwiceThenGivesAdCoins() throws Exception {
        // Today is already claimed, so no sign-in dialog takes the place of the hint.
        signedIn(0, 0);
        MainActivity main = startMain().get();
        EmptyView coinView = main.findViewById(R.id.view_coin);
        assertEquals(0, coinView.getCoinCount());
        // The first two clicks show the PopupDialog hint and the third does not. After 5 s each
        // click has paid one ad, so after the third the total is 3 * reward.
        for (int click = 1; click <= 3; click++) {
            coinView.performClick();
            Dialog hint = latestDialog();
            assertEquals("hint on click " + click, click <= 2, hint instanceof PopupDialog && hint.isShowing());
            idle(5000);
            assertEquals("coins once per ad", click * reward, CoinManager.getInstance().getCoins());
            // Three more seconds let the counter animation finish before the next click.
            idle(3000);
        }
        // The stars carry the coins to the counter.
        assertEquals(3 * reward, coinView.getCoinCount());
        waitFor("stored", () -> storedCoins() == 3 * reward);
    }

    @Test
    public void giftButtonShowsWhileAnAdIsReadyAndGivesAdCoins() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // The day's first launch offers the sign-in; closing it starts looking for a ready ad.
        waitFor("sign-in offered", () -> latestDialog() instanceof SignInDialog);
        latestDialog().findViewById(R.id.iv_cancel).performClick();
        View gift = main.findViewById(R.id.iv_gift);
        waitFor("gift shown", () -> gift.getVisibility() == View.VISIBLE);
        gift.performClick();
        idle(3000);
        assertEquals(reward, CoinManager.getInstance().getCoins());
        assertEquals(reward, ((EmptyView) main.findViewById(R.id.view_coin)).getCoinCount());
        // Polling ends with the screen.
        Field handler = MainActivity.class.getDeclaredField("uiHandler");
        handler.setAccessible(true);
        controller.pause().stop().destroy();
        assertFalse(((Handler) handler.get(main)).hasMessages(0));
    }

    /**
     * The four tool counts, each 3 when unset. The welcome-back reward adds one to exactly one of
     * them, so the sum rises by 1 whichever tool is given.
     */
    int toolUses() {
        return Prefs.getInt("SMART_COLORING_COUNT", 3) + Prefs.getInt("QUICK_COLORING", 3)
                + Prefs.getInt("FIND_COLOR_COUNT", 3) + Prefs.getInt("PROTECTED_COLORING_COUNT", 3);
    }

    @Test
    public void welcomeBackOffersCoinsAndAToolForAnAdButNotToASubscriber() throws Exception {
        signedIn(0, 0);
        ActivityController<MainActivity> controller = startMain();
        // The test waits for a ready ad before leaving the screen, so the offer can be shown on
        // return.
        waitFor("an ad ready", () -> AdManager.getInstance().isRewardedReady());
        int tools = toolUses();
        // pause/stop then restart/resume stands for leaving the app and coming back.
        controller.pause().stop();
        controller.restart().resume();
        Dialog offer = latestDialog();
        assertTrue(offer instanceof GetCoinDialog && offer.isShowing());
        offer.findViewById(R.id.btn_receive).performClick();
        idle(3000);
        assertEquals(reward, CoinManager.getInstance().getCoins());
        assertEquals(tools + 1, toolUses());
        assertFalse(offer.isShowing());

        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        controller.pause().stop();
        controller.restart().resume();
        // The same dialog is still the latest, so a subscriber gets no new offer.
        assertSame(offer, latestDialog());
    }

    @Test
    public void signInStreakGoesOnDayByDayAndStartsAgainAfterAMissedDay() throws Exception {
        DailyManager daily = DailyManager.getInstance();
        // With no row, the streak is 0; claiming today stores day 0, and it stays 0.
        assertEquals(0, daily.getDailyStreak());
        daily.claimDailyAsync();
        waitFor("first claim stored", daily::isClaimedToday);
        assertEquals(0, daily.getDailyStreak());

        // Yesterday's day 3 makes today day 4, not yet claimed.
        signedIn(1, 3);
        assertFalse(daily.isClaimedToday());
        assertEquals(4, daily.getDailyStreak());
        daily.claimDailyAsync();
        waitFor("next day stored", () -> daily.isClaimedToday() && daily.getDailyStreak() == 4);
        // After yesterday's day 6 the streak reads 6, and a two-day gap resets it to 0.
        signedIn(1, 6);
        assertEquals(6, daily.getDailyStreak());
        signedIn(2, 5);
        assertEquals(0, daily.getDailyStreak());

        // New Year's Day follows the year's last day, whatever the year's length.
        long lastDay = new GregorianCalendar(2023, 11, 31, 20, 0).getTimeInMillis();
        assertEquals(1, DateUtils.daysBetween(lastDay, new GregorianCalendar(2024, 0, 1, 8, 0).getTimeInMillis()));
        assertEquals(367, DateUtils.daysBetween(lastDay, new GregorianCalendar(2025, 0, 1, 8, 0).getTimeInMillis()));
    }

    /** The sign-in dialog that the sign-in icon opens. */
    static Dialog signInDialog(MainActivity main) {
        main.findViewById(R.id.iv_sign_in).performClick();
        Dialog signIn = latestDialog();
        assertTrue(signIn instanceof SignInDialog && signIn.isShowing());
        return signIn;
    }

    @Test
    public void signInGivesTheDaysCoinsTwiceForAnAdAndTheSeventhDaysBonus() throws Exception {
        // Yesterday was day 0, so today is day 1, which pays 20 coins when received plainly; after
        // that, doubling is disabled.
        signedIn(1, 0);
        MainActivity main = startMain().get();
        waitFor("sign-in offered", () -> latestDialog() instanceof SignInDialog);
        Dialog signIn = latestDialog();
        click(signIn, R.id.tv_receive);
        assertEquals(20, CoinManager.getInstance().getCoins());
        assertFalse(signIn.findViewById(R.id.btn_double).isEnabled());
        click(signIn, R.id.iv_cancel);
        DailyManager daily = DailyManager.getInstance();
        waitFor("second day stored", () -> daily.isClaimedToday() && daily.getDailyStreak() == 1);

        // Day 2 pays 35, doubled by watching an ad: 20 + 70 = 90.
        signedIn(1, 1);
        signIn = signInDialog(main);
        click(signIn, R.id.btn_double);
        idle(3000);
        assertEquals(20 + 2 * 35, CoinManager.getInstance().getCoins());
        click(signIn, R.id.iv_cancel);

        // On the seventh day a subscriber doubles without an ad, tools included.
        signedIn(1, 5);
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        click(signInDialog(main), R.id.btn_double);
        assertEquals(90 + 2 * 100, CoinManager.getInstance().getCoins());
        // Three of each tool, doubled, after the second day's smart colouring and find colour.
        assertEquals(3 + 1 + 2 * 3, Prefs.getInt("SMART_COLORING_COUNT"));
        assertEquals(3 + 1 + 2 * 3, Prefs.getInt("FIND_COLOR_COUNT"));
        assertEquals(3 + 2 * 3, Prefs.getInt("PROTECTED_COLORING_COUNT"));
        idle(3000);
        assertEquals(290, ((EmptyView) main.findViewById(R.id.view_coin)).getCoinCount());
        waitFor("seventh day stored", () -> daily.isClaimedToday() && daily.getDailyStreak() == 6);
    }

    @Test
    public void lockedLibraryPictureOpensOnlyOnceUnlockedOrForASubscriber() throws Exception {
        signedIn(0, 0);
        MainActivity main = startMain().get();
        View root = main.getWindow().getDecorView();
        // The first click opens the store, not the board; cancelling it brings up the unlock
        // dialog, and with 0 coins the need-more hint shows.
        clickPicture(root, "animal/fish");
        assertNull(boardOpened(main));
        returnFromStore(main, Activity.RESULT_CANCELED);
        Dialog unlock = latestDialog();
        assertTrue(unlock instanceof UnlockDialog && unlock.isShowing());
        assertEquals("30", text(unlock, R.id.tv_coin_cost));
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tv_need_more_coin).getVisibility());

        // One ad's coins fall short of 30; a second ad's make it up.
        unlock.findViewById(R.id.btn_reward).performClick();
        idle(3000);
        assertEquals(reward, CoinManager.getInstance().getCoins());
        assertEquals(main.getString(R.string.unlock_dialog_not_enough_coin), ShadowToast.getTextOfLatestToast());
        assertNull(boardOpened(main));
        unlock.findViewById(R.id.btn_reward).performClick();
        idle(3000);
        assertEquals(2 * reward - 30, CoinManager.getInstance().getCoins());
        assertEquals("animal/fish", boardOpened(main));
        assertTrue(PictureRepository.isUnlocked("animal/fish"));

        // The unlocked fish now opens the board directly, and a subscriber opens the still-locked
        // mushroom without the store.
        clickPicture(root, "animal/fish");
        assertEquals("animal/fish", boardOpened(main));
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        clickPicture(root, "food/mushroom");
        assertEquals("food/mushroom", boardOpened(main));
    }

    void unlockWithCoins(MainActivity main, String picName, int cost) throws Exception {
        // Giving exactly the cost hides the need-more hint, so the button spends coins instead of
        // playing an ad, and the count ends at 0.
        giveCoins(cost);
        clickPicture(main.getWindow().getDecorView(), picName);
        returnFromStore(main, Activity.RESULT_CANCELED);
        Dialog unlock = latestDialog();
        assertTrue(unlock instanceof UnlockDialog && unlock.isShowing());
        assertEquals("" + cost, text(unlock, R.id.tv_coin_cost));
        assertEquals(View.INVISIBLE, unlock.findViewById(R.id.tv_need_more_coin).getVisibility());
        unlock.findViewById(R.id.btn_reward).performClick();
        idle(1000);
        assertEquals(picName, boardOpened(main));
        assertEquals(0, CoinManager.getInstance().getCoins());
    }

    @Test
    public void lockedPictureUnlocksForCoinsOnACategoryPageAndInMyWorks() throws Exception {
        signedIn(0, 0);
        // A locked picture coloured before, so My works lists it.
        File fish = new File(app().getDir("library", 0), "animal/fish");
        fish.mkdirs();
        new FileOutputStream(new File(fish, "mask.png")).close();
        MainActivity main = startMain().get();

        // ll_more opens a category page, where the locked mushroom is unlocked for 60.
        waitFor("category rows", () -> main.findViewById(R.id.ll_more) != null);
        main.findViewById(R.id.ll_more).performClick();
        idle(1000);
        unlockWithCoins(main, "food/mushroom", 60);

        ((BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_view)).setCurrentItem(1);
        idle(1000);
        unlockWithCoins(main, "animal/fish", 30);
    }

    @Test
    public void importOfferCostsCoinsOrAnAdUnlessSubscribed() throws Exception {
        signedIn(0, 0);
        // An existing photo_1 folder under the private "import" directory.
        new File(app().getDir("import", 0), "photo_1").mkdirs();
        MainActivity main = startMain().get();
        int cost = Prefs.getInt("IMPORT_COIN_COST");
        // Coins one ad short of the cost, so coins plus one ad reward exactly cover it.
        giveCoins(cost - reward);
        ((BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_view)).setCurrentItem(2);
        idle(1000);
        // The first tile of the import page is the camera.
        clickPicture(main.getWindow().getDecorView(), "");
        Dialog offer = latestDialog();
        assertTrue(offer instanceof RewardDialog && offer.isShowing());
        assertEquals("" + cost, text(offer, R.id.tv_coin_cost));
        // Nothing starts before the offer is paid.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The coins fall short, so an ad makes up the rest.
        offer.findViewById(R.id.sb_buy_button).performClick();
        idle(3000);
        assertEquals(0, CoinManager.getInstance().getCoins());
        assertEquals(CameraActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Once subscribed, the tile opens the camera without showing a new offer; the old dialog
        // is still the latest.
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        offer.dismiss();
        clickPicture(main.getWindow().getDecorView(), "");
        assertSame(offer, latestDialog());
        assertEquals(CameraActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
