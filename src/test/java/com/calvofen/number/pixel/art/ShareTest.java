/*
 * Tests the share screen the board opens for the finished sample picture animal/cat. setUp
 * installs a video encoder whose every frame must first take a permit from passes, so a test can
 * let encoding run freely, cap it at a few frames, or stall it. setUp also loads the picture's
 * content from its asset and builds a record that colours every cell in order. open() passes the
 * five extras, and runUntil runs main-looper tasks one at a time while the encoder thread posts
 * progress. The tests cover the colouring replay, saving with permission and progress, refused
 * permission, cancelling, sharing through the FileProvider, navigation and the rating prompt.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvofen.number.pixel.art.activity.AdActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.activity.ShareActivity;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.widgets.CircleView;
import com.calvofen.number.pixel.art.widgets.dialog.StarDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/**
 * Issue 6: the share screen as the board's complete button opens it (ActivityColorBoard
 * .openShareScreen's five extras) for the finished sample picture animal/cat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private GridState content;
    private PixelGrid record;
    /**
     * The file a successful save is expected to write under external storage.
     */
    private File video;
    /**
     * Starts empty; setUp fills it with Integer.MAX_VALUE permits, and a test can drain it to
     * limit how many frames get encoded.
     */
    private final Semaphore passes = new Semaphore(0);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the registered codecs so the encoder added below is the only video/avc codec.
        ShadowMediaCodec.clearCodecs();
        // Robolectric's codec "encodes" a frame into its first 4 KB; each frame waits for a pass.
        passes.drainPermits();
        passes.release(Integer.MAX_VALUE);
        // The input buffer holds one 480 by 480 frame at 12 bits per pixel, which is 345,600
        // bytes. The output buffer holds 4096 bytes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(480 * 480 * 3 / 2, 4096,
                (in, out) -> {
                    passes.acquireUninterruptibly();
                    // Limits the input to what the output can take. Without this, ByteBuffer.put
                    // would throw BufferOverflowException on a full frame.
                    in.limit(in.position() + Math.min(in.remaining(), out.remaining()));
                    out.put(in);
                }));
        try (InputStream in = app.getAssets().open("animal/cat.json")) {
            // The \A delimiter makes the Scanner return the whole stream as one token, which is
            // the full JSON text.
            content = PixelJson.parsePixelData(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // The board's record of a finished picture: one move per cell, in colouring order.
        record = new PixelGrid();
        record.cells = new int[content.grid.length][];
        record.rows = new ArrayList<>();
        for (int r = 0; r < content.grid.length; r++) {
            // Each row is cloned, so the record's cells never share arrays with content.
            record.cells[r] = content.grid[r].clone();
            for (int c = 0; c < content.grid[r].length; c++) {
                // Cells holding -1 get no move. Each move is {row, column, colour index}, and
                // moves are added row by row, so the last one is the last coloured cell of the
                // last row.
                if (content.grid[r][c] != -1) {
                    record.rows.add(new int[]{r, c, content.grid[r][c]});
                }
            }
        }
        video = new File(Environment.getExternalStorageDirectory(), "PixelColor/videos/cat.mp4");
    }

    /**
     * fromWhere decides where home leads, and clickedComplete decides whether a rating prompt may
     * appear.
     */
    private ShareActivity open(String fromWhere, boolean clickedComplete) {
        Intent intent = new Intent(app, ShareActivity.class);
        intent.putExtra("KEY_CONTENT", content);
        intent.putExtra("KEY_RECORD", record);
        intent.putExtra("KEY_PIC_NAME", "cat");
        intent.putExtra("KEY_FROM_WHERE", fromWhere);
        intent.putExtra("KEY_HAS_CLICK_COMPLETE", clickedComplete);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper's due tasks one at a time (the encoder posts from its thread). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Running one task at a time lets the condition be checked between tasks. When the looper
        // is idle, a 5 ms sleep gives the encoder thread time to post. The whole wait fails after
        // 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openReplaysTheColouringOnTheDisplayView() throws Exception {
        ShareActivity activity = open("loop", false);
        View display = activity.findViewById(R.id.display_view);
        assertEquals(View.VISIBLE, display.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_picture).getVisibility());

        // The picture it draws: the last cell of the record (row 9, col 7) takes its true colour
        // only when the replay reaches it.
        int cell = display.getWidth() / 10;
        int trueColour = content.colorsArray[content.grid[9][7]];
        assertTrue(cell > 1);
        BooleanSupplier replayed = () -> {
            Bitmap shown = ReflectionHelpers.getField(display, "bitmap");
            return shown != null && shown.getPixel(7 * cell + cell / 2, 9 * cell + cell / 2) == trueColour;
        };
        // Checked once before waiting, so the test proves the cell changes during the replay
        // rather than being drawn in its final colour at once.
        assertFalse(replayed.getAsBoolean());
        runUntil(replayed);
    }

    @Test
    public void saveAsksForStorageThenWritesTheVideoWithProgress() throws Exception {
        ShareActivity activity = open("loop", false);
        click(activity.findViewById(R.id.btn_save));
        // Without the permission, the first save asks for storage with request code 0 and writes
        // nothing.
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(video.exists());

        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(0, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        View save = activity.findViewById(R.id.btn_save);
        // seen[0] keeps the last progress strictly between 0 and max, and seen[1] keeps the last
        // ratio read while the dialog was showing. The wait ends once the save button is disabled.
        float[] seen = new float[2];
        runUntil(() -> {
            Dialog dialog = latestDialog();
            if (dialog != null && dialog.isShowing()) {
                CircleView ring = dialog.findViewById(R.id.circle_progress_view);
                float progress = ReflectionHelpers.getField(ring, "progress");
                float max = ReflectionHelpers.getField(ring, "max");
                if (progress > 0 && progress < max) {
                    seen[0] = progress;
                }
                seen[1] = progress / max;
            }
            return !save.isEnabled();
        });
        assertTrue("progress shown between 0 and max", seen[0] > 0);
        // The last ratio seen is exactly 1, so the ring reached max before the dialog closed.
        assertEquals(1f, seen[1], 0f);
        assertFalse(latestDialog().isShowing());
        assertTrue(video.length() > 0);
        // After saving, the window alpha is 0.6. The media-scanner broadcast for the video's file
        // URI must have been sent.
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0f);
        boolean announced = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            announced |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(video).equals(broadcast.getData());
        }
        assertTrue(announced);
    }

    @Test
    public void refusedStoragePermissionShowsItsDialog() {
        ShareActivity activity = open("loop", false);
        click(activity.findViewById(R.id.btn_share_more));
        // The denial is passed in by hand after the share button asks for permission. The dialog
        // that follows must show the storage-permission message, and no video is written.
        activity.onRequestPermissionsResult(0, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.require_storage_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(video.exists());
    }

    @Test
    public void cancellingTheProgressDialogStopsTheEncoding() throws Exception {
        ShareActivity activity = open("loop", false);
        shadowOf(app).grantPermissions(WRITE);
        // Only three permits are given, so encoding stalls after three frames and the progress
        // dialog stays open long enough to be cancelled.
        passes.drainPermits();
        passes.release(3);
        click(activity.findViewById(R.id.btn_save));
        runUntil(() -> latestDialog() != null && latestDialog().isShowing());
        AlertDialog progress = (AlertDialog) latestDialog();
        click(progress.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(progress.isShowing());
        // Releasing half of Integer.MAX_VALUE, on top of any permits left, cannot overflow the
        // semaphore's count, which caps at Integer.MAX_VALUE. It lets the encoder thread move on
        // and see the cancel.
        passes.release(Integer.MAX_VALUE / 2);

        // The partial file goes away and the save never reports success.
        runUntil(() -> !video.exists());
        // The pause and idle give any late success callback a chance to run before the asserts
        // confirm there is no file and the save button is still enabled.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(video.exists());
        assertTrue(activity.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        shadowOf(app).grantPermissions(WRITE);
        ShareActivity activity = open("loop", false);

        // Only one share target package is installed, so the other button shows its not-installed
        // toast and starts nothing.
        click(activity.findViewById(R.id.btn_share_fb));
        assertEquals(activity.getString(R.string.facebook_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity.findViewById(R.id.btn_share_ins));
        Intent[] sent = new Intent[1];
        // The first share may have to encode the video before it sends, so the test waits for the
        // started activity.
        runUntil(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.instagram.android", sent[0].getPackage());
        assertSendsVideo(sent[0]);

        click(activity.findViewById(R.id.btn_share_more));
        // By this point the video exists, so the general share starts at once, with no target
        // package.
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertNull(other.getPackage());
        assertSendsVideo(other);
    }

    private void assertSendsVideo(Intent intent) throws Exception {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the app's FileProvider authority, and querying it must report the
        // video's own file name and byte size.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(video.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertTrue(video.length() > 0);
        }
    }

    @Test
    public void homeGoesToTheListItCameFromAndBackToTheBoard() {
        // A share opened from the "worldcup" page leads home to AdActivity. One opened from "loop"
        // leads to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and back just finishes the screen.
        ShareActivity festival = open("worldcup", false);
        click(festival.findViewById(R.id.iv_home));
        assertEquals(AdActivity.class.getName(), shadowOf(festival).getNextStartedActivity().getComponent().getClassName());

        ShareActivity library = open("loop", false);
        click(library.findViewById(R.id.iv_home));
        Intent home = shadowOf(library).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        click(library.findViewById(R.id.iv_back));
        assertTrue(library.isFinishing());
    }

    @Test
    public void ratingIsAskedOnTheSecondFourthSixthAndEighthVisit() {
        StringBuilder asked = new StringBuilder();
        // The visit count is set before each open, and the dialog list is reset each time so
        // latestDialog only sees this open's dialog. Only visits 2, 4, 6 and 8 prompt, which gives
        // "2468".
        for (int visit = 1; visit <= 9; visit++) {
            Prefs.putInt("ENTER_SHARE_COUNT", visit);
            ShadowDialog.reset();
            open("loop", false);
            if (latestDialog() instanceof StarDialog) {
                asked.append(visit);
            }
        }
        assertEquals("2468", asked.toString());

        // Not again from the same board (complete already clicked), nor once rated.
        Prefs.putInt("ENTER_SHARE_COUNT", 4);
        ShadowDialog.reset();
        open("loop", true);
        assertNull(latestDialog());
        Prefs.putBoolean("HAS_RATED", true);
        open("loop", false);
        assertNull(latestDialog());
    }

    @Test
    public void fewerThanFiveStarsMailsFeedbackAndFiveOpenTheStore() {
        Prefs.putInt("ENTER_SHARE_COUNT", 2);
        ShareActivity activity = open("loop", false);
        StarDialog stars = (StarDialog) latestDialog();
        ((RatingBar) stars.findViewById(R.id.rating_bar)).setRating(4);
        click(stars.findViewById(R.id.btn_submit));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(stars.isShowing());
        assertTrue(Prefs.getBoolean("HAS_RATED"));

        Prefs.putBoolean("HAS_RATED", false);
        // Registers a store activity for the app's market URI. The five-star path opens exactly
        // that URI, and the test checks its data.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        ShadowDialog.reset();
        activity = open("loop", false);
        stars = (StarDialog) latestDialog();
        ((RatingBar) stars.findViewById(R.id.rating_bar)).setRating(5);
        click(stars.findViewById(R.id.btn_submit));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(market.getData(), opened.getData());
        assertTrue(Prefs.getBoolean("HAS_RATED"));
    }
}
