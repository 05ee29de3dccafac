/*
 * Robolectric tests that drive MainActivity on a fixed 360 by 1200 dp screen through its bottom
 * tabs, navigation drawer, back handling, settings rows, import guide and coin counter. Each test
 * gets its activity from LibraryTest.startMain or LibraryTest.main, and acts on it with clicks,
 * back presses and touch events. It then checks fragment visibility, view visibility, prefs and
 * the intents started. The static helpers tab, shown, title, checked and slide reduce each step to
 * one line. After each click, LibraryTest.layout runs so that fragment switches and layout passes
 * finish before the asserts read views. FIRST_LAUNCH_TIME is written before start, because it
 * decides whether the import guide appears.
 */
package com.calvofen.number.pixel.art;

import static com.calvofen.number.pixel.art.LibraryTest.layout;
import static com.calvofen.number.pixel.art.LibraryTest.nextStarted;
import static com.calvofen.number.pixel.art.LibraryTest.rows;
import static com.calvofen.number.pixel.art.LibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.activity.NotiActivity;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.GuideView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

/** The main screen around the library: tabs, drawer, back, settings, import guide, coin counter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h1200dp")
public class MainScreenTest {

    /**
     * Runs before each test so the test starts from the baseline LibraryTest.resetStatics sets,
     * not from whatever an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        LibraryTest.resetStatics();
    }

    /**
     * Runs after each test, even a failed one, so LibraryTest.cleanUp always undoes what the test
     * created.
     */
    @After
    public void tearDown() throws Exception {
        LibraryTest.cleanUp();
    }

    /**
     * Clicks the bottom item at index; the tests use 0 for Library, 1 for Gallery, 2 for Import
     * and 3 for settings. It lays out afterwards so the switch has been applied when the caller
     * looks.
     */
    static void tab(MainActivity main, int index) {
        BottomNavigationViewEx tabs = main.findViewById(R.id.bottom_navigation_view);
        tabs.getBottomNavigationItemView(index).performClick();
        layout(main);
    }

    /**
     * Returns true only when a fragment with that tag is both added and visible. A tag never added
     * gives false rather than an exception, and so does a fragment that was added but later
     * hidden.
     */
    static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Reads the toolbar title as a string, so it can be compared with the string resource of the
     * tab that is selected.
     */
    static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static boolean checked(MainActivity main, int row) {
        // The row id only locates the row; the switch is then looked up inside it by the shared id
        // settings_switch, so one switch id serves every settings row.
        return ((CompoundButton) main.findViewById(row).findViewById(R.id.settings_switch)).isChecked();
    }

    /** Draws frames for a second, so the drawer's slide (run from draw) can settle. */
    static void slide(MainActivity main) {
        // The decor view needs a size here, because a bitmap of zero width or height makes
        // Bitmap.createBitmap throw.
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Fifty rounds of 20 ms advance the looper clock by one second. A draw follows each round,
        // because the drawer only steps its slide while it is drawn.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @Test
    public void bottomTabsSwitchLibraryMyWorksImportAndSettings() {
        MainActivity main = LibraryTest.startMain();
        // Settings is not a fragment but the view rll_containt_fragment. Tab 3 shows it and hides
        // the fragment container fl_fragment_container, and tab 0 reverses both.
        View settings = main.findViewById(R.id.rll_containt_fragment);
        View fragments = main.findViewById(R.id.fl_fragment_container);
        tab(main, 1);
        assertTrue(shown(main, "Gallery"));
        assertFalse(shown(main, "Library"));
        assertEquals(main.getString(R.string.main_gallery), title(main));
        tab(main, 2);
        assertTrue(shown(main, "Import"));
        tab(main, 3);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, fragments.getVisibility());
        assertEquals(main.getString(R.string.title_menu_setting), title(main));
        // Going back to tab 0 must hide both the settings view and the Import fragment. This shows
        // that switching tabs hides the fragment that was shown before instead of leaving it on
        // screen.
        tab(main, 0);
        assertEquals(View.GONE, settings.getVisibility());
        assertTrue(shown(main, "Library"));
        assertFalse(shown(main, "Import"));
    }

    @Test
    public void toolbarIconOpensTheDrawerAndBackClosesDrawerGuideAndCategoryPagesFirst() {
        // A first launch three days ago makes the import guide appear, which the second back press
        // below depends on.
        Prefs.putLong("FIRST_LAUNCH_TIME", System.currentTimeMillis() - 3 * LibraryTest.DAY);
        MainActivity main = LibraryTest.startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View guide = main.findViewById(R.id.view_guide);
        // The first ImageButton inside the toolbar is its navigation icon. On the library page
        // this icon opens the drawer.
        LibraryTest.find(main.findViewById(R.id.toolbar), ImageButton.class).performClick();
        slide(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("v1.3.13", ((TextView) main.findViewById(R.id.tv_app_version)).getText().toString());

        // Back presses are consumed in order: the first closes the drawer and leaves the guide
        // showing, and the second hides the guide. Only after both does the library get the back
        // press.
        main.onBackPressed();
        slide(main);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals(View.VISIBLE, guide.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, guide.getVisibility());

        // The row at adapter position 1 has an ll_more control, which opens the category page
        // tagged "More".
        rows(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_more).performClick();
        layout(main);
        assertTrue(shown(main, "More"));
        // Back from the category page returns to the library instead of finishing the activity.
        main.onBackPressed();
        layout(main);
        assertTrue(shown(main, "Library"));
        assertFalse(main.isFinishing());
        // the icon on the category pages leads back to the library too
        rows(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_more).performClick();
        layout(main);
        // On the category page the toolbar icon goes back to the library rather than opening the
        // drawer, so the drawer stays closed.
        LibraryTest.find(main.findViewById(R.id.toolbar), ImageButton.class).performClick();
        layout(main);
        assertTrue(shown(main, "Library"));
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        // With no drawer, guide or category page left to close, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsSwitchesAreKeptInPrefsAndShownAgainOnReturn() {
        ActivityController<MainActivity> controller = LibraryTest.main();
        MainActivity main = controller.get();
        tab(main, 3);
        // The starting states are read rather than assumed, so the test holds whatever defaults
        // the prefs have.
        boolean highlight = checked(main, R.id.sv_highlightt);
        boolean magnifier = checked(main, R.id.sv_enable_magnifierr);
        boolean bgm = checked(main, R.id.sv_bgmm);
        assertEquals(Prefs.getBoolean("HIGHLIGHT_ACTIVE_SQUARES", true), highlight);
        main.findViewById(R.id.sv_highlightt).performClick();
        main.findViewById(R.id.sv_enable_magnifierr).performClick();
        main.findViewById(R.id.sv_bgmm).performClick();
        // The defaults passed here, true for highlight and false for magnifier, match the values
        // the screen shows when no pref is stored. Clicking a row, not the switch itself, is what
        // flips its pref.
        assertEquals(!highlight, Prefs.getBoolean("HIGHLIGHT_ACTIVE_SQUARES", true));
        assertEquals(!magnifier, Prefs.getBoolean("MAGNIFIER_ENABLE", false));
        assertEquals(!bgm, Prefs.getBoolean("BGM_ENABLE"));

        // While the activity is stopped, the prefs are changed behind its back: highlight goes
        // back to its first value and BGM is forced on, while magnifier keeps its toggled value.
        controller.pause().stop();
        Prefs.putBoolean("HIGHLIGHT_ACTIVE_SQUARES", highlight);
        Prefs.putBoolean("BGM_ENABLE", true);
        // Resuming and then idling the looper lets the screen reload the switches. The asserts
        // show that the switches are read again from prefs on return rather than kept from before
        // the pause.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(highlight, checked(main, R.id.sv_highlightt));
        assertEquals(!magnifier, checked(main, R.id.sv_enable_magnifierr));
        assertTrue(checked(main, R.id.sv_bgmm));
    }

    @Test
    public void settingsRowsOpenFeedbackRatePrivacyAndStore() throws Exception {
        LibraryTest.installStore();
        MainActivity main = LibraryTest.startMain();
        tab(main, 3);
        main.findViewById(R.id.sv_feedback).performClick();
        // nextStarted takes the started intents one at a time, so each click is matched to the
        // intent it produced.
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        main.findViewById(R.id.sv_ratee).performClick();
        Intent rate = nextStarted(main);
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        // Tapping the rate row also records HAS_RATED, besides opening the store page.
        assertTrue(Prefs.getBoolean("HAS_RATED"));
        main.findViewById(R.id.sv_policy).performClick();
        Intent privacy = nextStarted(main);
        assertEquals(NotiActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page is NotiActivity, and its HTML extra names the asset file to show.
        assertEquals("privacy.html", privacy.getStringExtra("HTML"));
        main.findViewById(R.id.sv_store).performClick();
        assertEquals(BillingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void importGuideAfterTwoDaysPointsAtTheImportTabAndATapSelectsIt() {
        // A first launch two days ago is enough for the guide to show on start, and showing it
        // stores HAS_SHOW_GUIDE_VIEW.
        Prefs.putLong("FIRST_LAUNCH_TIME", System.currentTimeMillis() - 2 * LibraryTest.DAY);
        MainActivity main = LibraryTest.startMain();
        GuideView guide = main.findViewById(R.id.view_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(Prefs.getBoolean("HAS_SHOW_GUIDE_VIEW"));
        // Taken off the screen and put back, the guide draws its arrow again.
        ViewGroup parent = (ViewGroup) guide.getParent();
        // Removing and re-adding the guide runs its detach and attach. The layout that follows
        // gives it a size again before it is drawn into a bitmap of that size.
        parent.removeView(guide);
        parent.addView(guide);
        layout(main);
        guide.draw(new Canvas(Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888)));
        View importTab = ((BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_view)).getBottomNavigationItemView(2);
        int[] target = new int[2];
        int[] origin = new int[2];
        importTab.getLocationOnScreen(target);
        guide.getLocationOnScreen(origin);
        // The tap goes to the centre of the import tab, converted into the guide's own
        // coordinates. For example, a tab at screen x 180 with width 90, over a guide at x 0,
        // gives 180 - 0 + 45 = 225.
        float x = target[0] - origin[0] + importTab.getWidth() / 2f;
        float y = target[1] - origin[1] + importTab.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart, form a tap. The guide reacts to it by
        // hiding itself and selecting the Import tab.
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        layout(main);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(shown(main, "Import"));
    }

    @Test
    public void coinCounterShowsTheBalanceKeptByCoinManager() {
        // The coins are saved in the background. The test waits until the coin row with key 1
        // exists, so the balance is stored before the activity reads it.
        CoinManager.getInstance().addCoins(42);
        ColorNumberApplication app = (ColorNumberApplication) RuntimeEnvironment.getApplication();
        waitFor("coins stored", () -> app.getDaoSession().getCoinDao().load(1L) != null);
        MainActivity main = LibraryTest.startMain();
        EmptyView coins = main.findViewById(R.id.view_coin);
        // The counter is filled in after start, so it is polled until it shows the 42 coins added
        // above rather than asserted at once.
        waitFor("coin counter", () -> coins.getCoinCount() == 42);
    }
}
