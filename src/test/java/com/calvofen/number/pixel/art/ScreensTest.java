/*
 * Smoke tests that start each activity with the extras its caller would pass, let the main looper
 * run, and check that its key views or fragments are present and visible. The open helper starts
 * an activity through its full lifecycle and fails if it finished during setup; shown fails unless
 * a fragment with the given tag is attached and visible. boardIntent builds the board's intent for
 * the library sample picture, and the board and share tests both reuse it. Each test gets a fresh
 * application, and setUp resets the billing service before every test.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.AdActivity;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.activity.NotiActivity;
import com.calvofen.number.pixel.art.activity.ShareActivity;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.fragment.AddImageFragment;
import com.calvofen.number.pixel.art.fragment.ColorNumberFragment;
import com.calvofen.number.pixel.art.fragment.GalleryFragment;
import com.calvofen.number.pixel.art.widgets.BoardNumber;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Each screen opens by the intent its caller builds and shows its content. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;

    @Before
    public void setUp() {
        // The Robolectric application for this test, used as the context for every intent the
        // tests build.
        app = RuntimeEnvironment.getApplication();
        // Resets the billing service before every test, so purchase state from another test cannot
        // change what BillingActivity shows in drawerOpensThePrivacyPageAndTheStore.
        InAppBillingService.reset();
    }

    /**
     * setup() takes the activity through create, start and resume. Idling one second of looper
     * time then runs anything the activity posted or scheduled within that second. An activity
     * that rejects its extras may finish itself, which would make every later view lookup
     * meaningless, so the isFinishing check catches that first.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(type.getSimpleName() + " finished", activity.isFinishing());
        return activity;
    }

    /**
     * Checks for null before isVisible, so a missing fragment fails with its tag in the message
     * instead of a NullPointerException.
     */
    private static Fragment shown(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isVisible());
        return fragment;
    }

    /**
     * Bottom tabs 0 to 3 are Library, Gallery, Import and a settings pane. The settings pane is a
     * view rather than a tagged fragment, so it is checked through visibility.
     */
    @Test
    public void mainOpensEachTabAndTheDrawer() {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(shown(main, "Library") instanceof ColorNumberFragment);
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_view);
        View settings = main.findViewById(R.id.rll_containt_fragment);

        // Each click is followed by an idle so the fragment transaction it starts has committed
        // before the assertions run.
        nav.getBottomNavigationItemView(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shown(main, "Gallery") instanceof GalleryFragment);
        // The Library fragment can still be found by its tag but is not visible, so switching tabs
        // hides the earlier fragment rather than removing it.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("Library").isVisible());

        nav.getBottomNavigationItemView(2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shown(main, "Import") instanceof AddImageFragment);

        // The settings tab shows the settings container and hides the fragment container instead
        // of adding a fragment.
        nav.getBottomNavigationItemView(3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_fragment_container).getVisibility());

        // Going back to tab 0 must hide the settings pane again and show Library once more.
        nav.getBottomNavigationItemView(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, settings.getVisibility());
        shown(main, "Library");

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The toolbar's navigation button has no id, so it is found as the toolbar's ImageButton
        // child.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                main.toolbar.getChildAt(i).performClick(); // the navigation button
            }
        }
        // Thirty frames of 20 ms give 600 ms in all. Calling computeScroll on each frame moves the
        // drawer's slide animation on a step, and the test needs the drawer fully open before it
        // checks it.
        for (int frame = 0; frame < 30; frame++) { // the frames that slide the drawer in
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void boardOpensASamplePictureAsTheLibraryOpensIt() {
        // The sample picture must load as a 10-row grid with a palette of at least one colour, as
        // when the library opens it.
        ActivityColorBoard board = open(ActivityColorBoard.class, boardIntent());
        BoardNumber boardView = board.findViewById(R.id.coloring_board);
        assertEquals(10, boardView.getContent().grid.length);
        RecyclerView palette = board.findViewById(R.id.rv_color_list);
        assertTrue(palette.getAdapter().getItemCount() > 0);
    }

    @Test
    public void shareOpensWithTheBoardsExtras() {
        // The share screen gets the board's own content and record, so the extras carry the same
        // types the board produces.
        ActivityColorBoard board = open(ActivityColorBoard.class, boardIntent());
        BoardNumber boardView = board.findViewById(R.id.coloring_board);
        Intent intent = new Intent(board, ShareActivity.class);
        intent.putExtra("KEY_CONTENT", boardView.getContent());
        intent.putExtra("KEY_RECORD", boardView.getRecord());
        intent.putExtra("KEY_PIC_NAME", "animal/cat");
        intent.putExtra("KEY_FROM_WHERE", "loop");
        intent.putExtra("KEY_HAS_CLICK_COMPLETE", false);
        ShareActivity share = open(ShareActivity.class, intent);
        assertTrue(share.findViewById(R.id.display_view).isShown());
        assertTrue(share.findViewById(R.id.btn_save).isShown());
    }

    @Test
    public void festivalListOpensAsTheLibraryPageOpensIt() {
        Intent intent = new Intent(app, AdActivity.class);
        // The asset name and page name are what the library page passes. The list built from that
        // asset must hold exactly 6 entries.
        intent.putExtra("KEY_ASSET_NAME", "order_worldcup.json");
        intent.putExtra("KEY_PAGE_NAME", "worldcup");
        AdActivity ad = open(AdActivity.class, intent);
        RecyclerView list = ad.findViewById(R.id.rv_festival);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void cameraOpensWithPermissionGranted() {
        // The camera screen needs three things in place before it starts: a device that reports
        // OpenGL ES 2.0 (0x20000), the camera permission, and a back-facing camera registered as
        // id 0. Without them, open would fail its not-finishing check.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity camera = open(CameraActivity.class, new Intent(app, CameraActivity.class));
        assertTrue(camera.findViewById(R.id.gl_surface_view).isShown());
        assertTrue(camera.findViewById(R.id.seek_bar).isShown());
    }

    @Test
    public void drawerOpensThePrivacyPageAndTheStore() {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // The privacy entry must start NotiActivity with the page name in the HTML extra. The test
        // then opens that same intent and checks that the web view loaded the page from the app's
        // assets.
        main.findViewById(R.id.sv_policy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("privacy.html", intent.getStringExtra("HTML"));
        NotiActivity page = open(NotiActivity.class, intent);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());

        // The store entry starts BillingActivity. Because billing was reset in setUp, it shows the
        // not-subscribed status and leaves the yearly button enabled.
        main.findViewById(R.id.sv_store).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity billing = open(BillingActivity.class, intent);
        assertEquals(app.getString(R.string.billing_not_subscribed),
                ((TextView) billing.findViewById(R.id.tv_billing_status)).getText().toString());
        assertTrue(billing.findViewById(R.id.btn_sub_yearly).isEnabled());
    }

    /**
     * Gives the same three extras the library uses to open a picture; the metadata comes from
     * PictureRepository for the library entry animal/cat.
     */
    private Intent boardIntent() {
        Intent intent = new Intent(app, ActivityColorBoard.class);
        intent.putExtra("KEY_META", PictureRepository.loadPictureData("library", "animal/cat"));
        intent.putExtra("KEY_TYPE", "library");
        intent.putExtra("KEY_FROM_WHERE", "loop");
        return intent;
    }
}
