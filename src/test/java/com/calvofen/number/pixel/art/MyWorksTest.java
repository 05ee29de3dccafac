/*
 * Robolectric tests for MainActivity's My works tab, covering the list order, opening the board,
 * sharing after a storage permission, and restart and delete from the long-press GalleryDialog.
 * They also cover the empty view's button. colour() writes a one-cell artwork through ArtworkSaver
 * into the app's private "library" directory and sets its mask.png time, which fixes the list
 * order. openTab builds the activity through open(), which records the controller so that
 * tearDown's closeScreens can destroy it. gallery() waits until the last row is bound. Saving,
 * thumbnails and deletion finish only after background work and main-looper posts, so the steps
 * poll with waitFor or idle the looper.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.AssetCopier;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.logic.CompleteRewardDao;
import com.calvofen.number.pixel.art.category.logic.CompleteRecord;
import com.calvofen.number.pixel.art.manager.ArtworkSaver;
import com.calvofen.number.pixel.art.widgets.dialog.GalleryDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The My works tab of MainActivity: the coloured library pictures, tap to open, long-press
 * share, delete and restart, and the empty view's way back to the library.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    /**
     * Every screen opened with open() is destroyed after each test, even one that failed.
     */
    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void listsColouredPicturesNewestFirstAndTapOpensTheBoard() throws Exception {
        // The cat picture is stamped at 1,000,000 ms and the apple at 2,000,000 ms. The apple is
        // newer, so it must come first at position 0.
        colour("animal/cat", 1_000_000L);
        colour("food/apple", 2_000_000L);
        // The completion flags are set crosswise to the order, and each item's isPlayed is
        // expected to follow its own flag: true for the apple and false for the cat.
        PictureRepository.setCompleted("food/apple", true);
        PictureRepository.setCompleted("animal/cat", false);
        MainActivity main = openTab(R.id.menu_gallery);
        RecyclerView list = gallery(main);
        assertEquals("food/apple", dataAt(list, 0).getPicName());
        assertEquals("animal/cat", dataAt(list, 1).getPicName());
        assertTrue(dataAt(list, 0).isPlayed());
        assertFalse(dataAt(list, 1).isPlayed());
        // Each picture shows with its progress drawn over it.
        waitFor(() -> ((ImageView) itemView(list, 1).findViewById(R.id.iv_pixel_map)).getDrawable() != null);

        // Tapping a row opens ActivityColorBoard. The intent carries the picture's Data parcel
        // under KEY_META and "library" under KEY_TYPE.
        itemView(list, 1).performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityColorBoard.class.getName(), board.getComponent().getClassName());
        assertEquals("animal/cat", ((Data) board.getParcelableExtra("KEY_META")).getPicName());
        assertEquals("library", board.getStringExtra("KEY_TYPE"));
    }

    @Test
    public void shareAsksForStorageAndSendsAPngOnlyOnceGranted() throws Exception {
        colour("animal/cat", 1_000_000L);
        MainActivity main = openTab(R.id.menu_gallery);
        RecyclerView list = gallery(main);
        // A dismissed request answers with no results.
        longPressAction(list, 0, R.id.iv_share);
        // The first share tap starts the permission screen. Cancelling that screen with no data
        // must start nothing.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // On the second tap the requested permission is WRITE_EXTERNAL_STORAGE. Denying it starts
        // nothing and shows a dialog with the require_storage_permission text.
        longPressAction(list, 0, R.id.iv_share);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        answerPermission(main, request, false);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.require_storage_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        longPressAction(list, 0, R.id.iv_share);
        answerPermission(main, shadowOf(main).getLastRequestedPermission(), true);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PixelColor/pics/animal/cat.png").length() > 0);
    }

    @Test
    public void restartBlanksAPictureAndDeleteDropsItsProgressAndCompletionRow() throws Exception {
        colour("animal/cat", 1_000_000L);
        colour("food/apple", 2_000_000L);
        // Both pictures get a completion row and a completed flag, so the cleanup done by restart
        // and by delete can be checked for each one.
        for (String name : new String[]{"animal/cat", "food/apple"}) {
            completionRows().insert(new CompleteRecord(null, name));
            PictureRepository.setCompleted(name, true);
        }
        RecyclerView list = gallery(openTab(R.id.menu_gallery));

        // The older cat picture sits at position 1. Restart blanks its record.json but keeps it in
        // the list, so the count stays 2.
        longPressAction(list, 1, R.id.iv_clean);
        File record = new File(pictureDir("animal/cat"), "record.json");
        waitFor(() -> ImportTest.isBlank(record, 10));
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting the apple at position 0 removes its row, its record.json and its mask.png.
        longPressAction(list, 0, R.id.iv_delete);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("animal/cat", dataAt(list, 0).getPicName());
        assertFalse(new File(pictureDir("food/apple"), "record.json").exists());
        assertFalse(new File(pictureDir("food/apple"), "mask.png").exists());
        // The cat's completion row and flag are gone as well, so restart also clears completion,
        // not only the cells.
        for (String name : new String[]{"animal/cat", "food/apple"}) {
            assertTrue(completionRows().queryBuilder().where(CompleteRewardDao.Properties.PicName.eq(name)).list().isEmpty());
            assertFalse(PictureRepository.isCompleted(name));
        }
    }

    @Test
    public void emptyViewButtonGoesToTheLibrary() throws Exception {
        MainActivity main = openTab(R.id.menu_gallery);
        // With nothing coloured the list shows its empty view. Its button appears only after
        // loading, so the test waits for it.
        waitFor(() -> main.findViewById(R.id.btn_goto_library) != null);
        main.findViewById(R.id.btn_goto_library).performClick();
        idle();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation_view);
        assertEquals(R.id.menu_library, nav.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Library").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("Gallery").isVisible());
    }

    // ---- helpers shared with ImportTest ----

    /** Colours one cell of a library picture and saves it as the board does on leaving. */
    static void colour(String picName, long savedAt) throws Exception {
        File content = new File(pictureDir(picName), "content.json");
        // && stops at the first failure, so no copy is tried when the file can't be prepared. The
        // assert stops the test if either step fails.
        assertTrue(FileUtils.prepareFile(content) && AssetCopier.copyAsset(picName + ".json", content));
        GridState state = PixelJson.parsePixelData(FileUtils.readText(content));
        PixelGrid record = new PixelGrid();
        record.rows = new ArrayList<>();
        // Every cell starts at -1 and only [2][2] receives the grid's value, so exactly one cell
        // differs. The grid must be at least 3 by 3.
        record.cells = new int[state.grid.length][state.grid[0].length];
        for (int[] row : record.cells) {
            java.util.Arrays.fill(row, -1);
        }
        record.cells[2][2] = state.grid[2][2];
        // The rows list gets one entry holding 2, 2 and that cell's value, matching the single
        // coloured cell.
        record.rows.add(new int[]{2, 2, state.grid[2][2]});
        // The latch lets the test block until onSuccess. onFailure does nothing, so a failed save
        // shows up as await returning false after 10 seconds.
        CountDownLatch saved = new CountDownLatch(1);
        ArtworkSaver.getInstance().saveArtwork(picName, "library", state, record, new ArtworkSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                saved.countDown();
            }

            @Override
            public void onFailure() {
            }
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        // The time is set after the save has written mask.png. The list's newest-first order
        // follows these times.
        new File(pictureDir(picName), "mask.png").setLastModified(savedAt);
    }

    /**
     * gallery() needs at least one item. With an empty adapter the index is -1, no holder is
     * found, and waitFor fails after its full number of tries.
     */
    static RecyclerView gallery(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_gallery);
        waitFor(() -> itemView(list, list.getAdapter().getItemCount() - 1) != null);
        return list;
    }

    static File pictureDir(String picName) {
        // The picture name becomes a path below the private "library" directory, so "animal/cat"
        // is a nested folder.
        return new File(AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE), picName);
    }

    static CompleteRewardDao completionRows() {
        return ((ColorNumberApplication) AppSessionManager.getApplication()).getDaoSession().getCompleteRewardDao();
    }

    /**
     * The looper is idled once after setup so the first fragments settle, and again after the menu
     * click so the tab switch completes.
     */
    static MainActivity openTab(int menuId) throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(AppSessionManager.getApplication(), MainActivity.class));
        idle();
        main.findViewById(menuId).performClick();
        idle();
        return main;
    }

    /**
     * Holds the controllers opened by open() across a test; closeScreens empties it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened, so that none of their thumbnail loads runs on into the next test. */
    static void closeScreens() {
        for (ActivityController<?> controller : screens) {
            // Pause, stop and destroy follow the lifecycle order, and destroy ends each activity's
            // loads.
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    static void idle() {
        // Moves the main looper's clock one second ahead, running every task that falls due within
        // it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There are at most 300 rounds of a 20 ms sleep followed by an idle, which is about 6 s of
        // real time and 300 s of looper time. The loop stops early once the condition holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more, so one met on the last round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static View itemView(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null for a position that isn't bound yet or whose view type isn't 0, so callers
        // see other kinds of rows as not ready.
        return holder == null || holder.getItemViewType() != 0 ? null : holder.itemView;
    }

    static Data dataAt(RecyclerView list, int position) {
        // Reads the adapter's data list directly rather than the views, so it works for rows not
        // on screen. A position out of range throws.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<Data, ?>) list.getAdapter()).getData().get(position);
    }

    /** Long-presses an item and taps one action of the dialog it opens. */
    static void longPressAction(RecyclerView list, int position, int actionId) throws Exception {
        // The long click must be handled, or the test stops here.
        assertTrue(itemView(list, position).performLongClick());
        idle();
        Dialog dialog = null;
        // Keeps the last GalleryDialog that is still showing, skipping dialogs from earlier
        // presses that are already dismissed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof GalleryDialog && shown.isShowing()) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        dialog.findViewById(actionId).performClick();
        idle();
        // Every action is expected to close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Answers the system's permission screen, the last thing the activity started. */
    static void answerPermission(Activity activity, ShadowActivity.PermissionsRequest request, boolean granted) {
        if (granted) {
            // The grant is made before the result is delivered, so the activity sees the
            // permission as held when it checks.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // The next started activity must be the permission screen; otherwise the result would
        // answer the wrong request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.getAction());
        int[] results = new int[request.requestedPermissions.length];
        // Each requested permission gets one result, and all results are the same.
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result comes back as RESULT_OK with the names and results extras. The looper is then
        // idled so the activity's handling runs before the caller asserts.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }
}
