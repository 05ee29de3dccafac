/*
 * Covers photo import end to end under Robolectric: the Import tab's list in MainActivity;
 * CameraActivity as started from it, with its permission request, camera switching, shots, gallery
 * pick and crop results; and PixelatorImpl turning a bitmap into a project under the app's private
 * import directory. The PhotoCamera shadow counts camera opens and makes each shot return chosen
 * bytes. setUp gives the device two cameras and OpenGL ES 2.0 support. Results of started screens
 * are handed back by hand with receiveResult, and navigation helpers come from MyWorksTest.
 * Projects are checked by parsing their content.json and record.json.
 */
package com.calvofen.number.pixel.art;

import static com.calvofen.number.pixel.art.MyWorksTest.answerPermission;
import static com.calvofen.number.pixel.art.MyWorksTest.closeScreens;
import static com.calvofen.number.pixel.art.MyWorksTest.open;
import static com.calvofen.number.pixel.art.MyWorksTest.dataAt;
import static com.calvofen.number.pixel.art.MyWorksTest.idle;
import static com.calvofen.number.pixel.art.MyWorksTest.itemView;
import static com.calvofen.number.pixel.art.MyWorksTest.longPressAction;
import static com.calvofen.number.pixel.art.MyWorksTest.openTab;
import static com.calvofen.number.pixel.art.MyWorksTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.task.PixelatorImpl;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Import tab of MainActivity, CameraActivity started as that tab (or the library's import
 * page) starts it, and the pixelation the import rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ImportTest.PhotoCamera.class)
public class ImportTest {

    /** Robolectric's camera; opens are counted, focus ends at once, a shot carries the test's picture. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Bytes handed to the picture callback on every shot. It is static because Robolectric
         * creates the shadow instances itself, and setUp resets it per test.
         */
        static byte[] shot = new byte[0];
        /**
         * Camera ids in the order they were opened. Its toString is compared as a whole, e.g. "[0,
         * 1, 1]" for open, switch, reshoot.
         */
        static List<Integer> opened = new ArrayList<>();

        @Implementation
        protected static Camera open(int cameraId) {
            // Records the id, then lets Robolectric's own camera do the opening.
            opened.add(cameraId);
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports focus as succeeded at once, so a shot never waits on focusing.
            callback.onAutoFocus(true, null);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            // Only the final picture callback runs; shutter and raw callbacks are never called.
            picture.onPictureTaken(shot, null);
        }
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Before
    public void setUp() {
        // Two cameras whose ids equal their facing constants, back first and front second, so
        // switching has a camera to move to.
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits, so this reports ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) AppSessionManager.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // Static shadow state would otherwise carry over from the previous test.
        PhotoCamera.shot = new byte[0];
        PhotoCamera.opened.clear();
    }

    @Test
    public void photoFromTheGalleryBecomesAProjectThatTheTabListsAndOpens() throws Exception {
        MainActivity main = openTab(R.id.menu_import);
        RecyclerView list = importList(main);
        // Before any import, the list holds only the add entry.
        assertEquals(1, list.getAdapter().getItemCount());
        ShadowActivity.IntentForResult toCamera = tap(main, itemView(list, 0));
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup();
        CameraActivity camera = controller.get();
        // The camera is asked for; the system's dialog pauses the screen until the answer comes.
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The screen is paused while the answer is given and then resumed, as a system permission
        // dialog would do.
        controller.pause();
        answerPermission(camera, request, true);
        controller.resume();
        idle();
        assertEquals("[0]", PhotoCamera.opened.toString());
        ((SeekBar) camera.findViewById(R.id.seek_bar)).setProgress(10);
        // Moving the slider stores the difficulty at once.
        assertEquals(10, Prefs.getInt("LAST_IMPORT_DIFFICULTY"));

        ShadowActivity.IntentForResult pick = tap(camera, camera.findViewById(R.id.iv_gallery));
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The photo is written to a real file so its file URI can be picked and passed on to the
        // crop.
        File file = new File(camera.getCacheDir(), "photo.png");
        Bitmap picture = photo(300, 200);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        // The picked image is sent to the system crop action with the same URI.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(file), crop.intent.getData());
        // The crop screen hands back the square it cut, sized as asked.
        Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(picture, 50, 0, 200, 200),
                crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), false);
        String name = cropAndUse(camera, crop.intent, square);
        assertTrue(name, name.matches("import_\\d+"));
        GridState content = content(name);
        // Difficulty 10 gives a 40x40 grid of at most 26 colours and a blank record.
        assertEquals(40, content.grid.length);
        assertEquals(40, content.grid[0].length);
        assertTrue(content.colorsArray.length <= 26);
        assertTrue(isBlank(new File(importDir(), name + "/record.json"), 40));

        // CameraActivity's result is forwarded to the tab by hand; the list then grows to two
        // entries, with the new project after the add entry.
        shadowOf(main).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(name, dataAt(list, 1).getPicName());
        // The board loads the new project rather than closing on a load error.
        ActivityColorBoard board = open(ActivityColorBoard.class, assertBoardOpened(main, name));
        idle();
        assertFalse(board.isFinishing());
    }

    @Test
    public void cameraShotsSwitchAndShootAgain() throws Exception {
        Prefs.putInt("LAST_IMPORT_DIFFICULTY", 18);
        shadowOf(AppSessionManager.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openTab(R.id.menu_import);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                tap(main, itemView(importList(main), 0)).intent).setup().get();
        idle();
        // The slider shows the difficulty stored in Prefs. With the permission granted up front,
        // camera 0 opens without a request.
        assertEquals(18, ((SeekBar) camera.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("[0]", PhotoCamera.opened.toString());

        View switchCamera = camera.findViewById(R.id.iv_switch_camera);
        assertEquals(View.VISIBLE, switchCamera.getVisibility());
        switchCamera.performClick();
        assertEquals("[0, 1]", PhotoCamera.opened.toString());
        // Switching opens camera 1 and disables the button until two seconds pass.
        assertFalse(switchCamera.isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(switchCamera.isEnabled());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo(200, 200).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        PhotoCamera.shot = bytes.toByteArray();
        tap(camera, camera.findViewById(R.id.iv_take_picture));
        // After a shot the use and reshoot buttons show. Reshooting returns to the shutter row and
        // reopens the current camera, 1.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_btn_container).getVisibility());
        tap(camera, camera.findViewById(R.id.btn_re_shoot));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_camera_btn_container).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.ll_btn_container).getVisibility());
        assertEquals("[0, 1, 1]", PhotoCamera.opened.toString());

        tap(camera, camera.findViewById(R.id.iv_take_picture));
        camera.findViewById(R.id.btn_use).performClick();
        waitFor(camera::isFinishing);
        GridState content = content(shadowOf(camera).getResultIntent().getStringExtra("KEY_PICNAME"));
        // Difficulty 18 gives a 48-row grid.
        assertEquals(48, content.grid.length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStillDecodesFromItsOffsetAndAWholeCropIsNotRecycled() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One leading byte, so the PNG starts at offset 1, the offset handed to decodeSampled.
        // NATIVE graphics mode is needed for real decoding.
        bytes.write(0);
        photo(40, 40).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        assertEquals(40, BitmapUtils.decodeSampled(bytes.toByteArray(), 1, 40, 40).getWidth());
        Bitmap still = photo(40, 40).copy(Bitmap.Config.ARGB_8888, false);
        // A crop covering the whole bitmap, with the recycle flag set, must still leave a usable
        // bitmap.
        assertFalse(BitmapUtils.crop(still, 0, 0, 40, 40, true).isRecycled());
    }

    @Test
    public void refusedCameraPermissionShowsItsDialog() throws Exception {
        MainActivity main = openTab(R.id.menu_import);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                tap(main, itemView(importList(main), 0)).intent).setup();
        CameraActivity camera = controller.get();
        controller.pause();
        answerPermission(camera, shadowOf(camera).getLastRequestedPermission(), false);
        controller.resume();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(camera.getString(R.string.require_camera_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // With no camera, the gallery, the shutter and the switch do nothing.
        shadowOf(camera).clearNextStartedActivities();
        assertNull(tap(camera, camera.findViewById(R.id.iv_gallery)));
        tap(camera, camera.findViewById(R.id.iv_take_picture));
        tap(camera, camera.findViewById(R.id.iv_switch_camera));
        // With the permission refused no camera was ever opened, not even by the shutter or the
        // switch.
        assertTrue(PhotoCamera.opened.isEmpty());
    }

    @Test
    public void cropAnsweredWithoutItsPictureGoesBackToThePreview() throws Exception {
        shadowOf(AppSessionManager.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        idle();
        ShadowActivity.IntentForResult pick = tap(camera, camera.findViewById(R.id.iv_gallery));
        controller.pause();
        // The screen is paused before the results arrive, as it would be while the picker and crop
        // screens are on top.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The crop answer carries only "rect", with no "data" bitmap, so there is no picture to
        // use.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("rect", "0 0 250 250"));
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_camera_btn_container).getVisibility());
        // The preview comes back and camera 0 is opened a second time.
        assertEquals("[0, 0]", PhotoCamera.opened.toString());
    }

    @Test
    public void importTabListsNewestFirstOpensSharesRestartsAndDeletes() throws Exception {
        String older = pixelate(photo(60, 60), 3, 20, 4);
        // Five milliseconds apart, so the two projects get different names and a clear order.
        Thread.sleep(5);
        String newer = pixelate(photo(60, 60), 3, 20, 4);
        File record = new File(importDir(), older + "/record.json");
        // Gives the older project one recorded move, so that clearing it below has something to
        // undo.
        FileUtils.writeText(record, FileUtils.readText(record).replace("\"actions\":[]", "\"actions\":[[0,0,0]]"));
        MainActivity main = openTab(R.id.menu_import);
        RecyclerView list = importList(main);
        waitFor(() -> itemView(list, 2) != null);
        // Position 0 is the add entry with an empty name, followed by projects newest first.
        assertEquals("", dataAt(list, 0).getPicName());
        assertEquals(newer, dataAt(list, 1).getPicName());
        assertEquals(older, dataAt(list, 2).getPicName());
        itemView(list, 2).performClick();
        assertBoardOpened(main, older);

        longPressAction(list, 2, R.id.iv_share);
        // Sharing asks for a permission first; once it is granted, ACTION_SEND carries a content
        // URI for the picture.
        answerPermission(main, shadowOf(main).getLastRequestedPermission(), true);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        longPressAction(list, 2, R.id.iv_clean);
        // Clearing runs in the background, so the test waits for the record to turn blank again.
        waitFor(() -> isBlank(record, 20));

        longPressAction(list, 1, R.id.iv_delete);
        // Deleting removes the project's directory and its row.
        assertFalse(new File(importDir(), newer).exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(older, dataAt(list, 1).getPicName());
        // The add entry does not handle a long press.
        assertFalse(itemView(list, 0).performLongClick());
    }

    @Test
    public void importFromTheLibraryPageAddsTheProjectAndOpensItOnce() throws Exception {
        shadowOf(AppSessionManager.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openTab(R.id.menu_import);
        RecyclerView list = importList(main);
        // The import button is reached through the library page instead of the tab's add entry.
        main.findViewById(R.id.menu_library).performClick();
        idle();
        waitFor(() -> main.findViewById(R.id.btn_import) != null);
        ShadowActivity.IntentForResult toCamera = tap(main, main.findViewById(R.id.btn_import));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        idle();
        Intent pick = tap(camera, camera.findViewById(R.id.iv_gallery)).intent;
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // A 250x250 square stands in for the crop result.
        String name = cropAndUse(camera, shadowOf(camera).getNextStartedActivityForResult().intent, photo(250, 250));

        shadowOf(main).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(name, dataAt(list, 1).getPicName());
        idle();
        // The new project is listed and the board is opened on it exactly once.
        assertBoardOpened(main, name);
    }

    @Test
    public void pixelationMakesASquareGridOfAtMostNColoursWithTransparentCellsEmpty() throws Exception {
        // 90x60: a centred 60x60 square is cut; its top-left quarter is transparent.
        Bitmap source = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 60; y++) {
                // The square is cut at x 15..74, so this clear block covers the square's x 0..29
                // and y 0..29, its top-left quarter.
                boolean clear = x >= 15 && x < 45 && y < 30;
                source.setPixel(x, y, clear ? Color.TRANSPARENT : Color.rgb(x * 2, y * 4, 255 - x));
            }
        }
        // A unit of 3 times a scale of 20 covers the 60 px square. Cells with i and j below 10
        // sample inside the clear quarter, e.g. cell (9, 9) samples (27, 27), and must be empty
        // (-1).
        String name = pixelate(source, 3, 20, 5);
        // The source is not recycled even though a cut copy was made from it.
        assertFalse(source.isRecycled());
        GridState content = content(name);
        assertEquals(20, content.grid.length);
        assertEquals(20, content.grid[0].length);
        assertTrue(content.colorsArray.length <= 5);
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                // Cell (row i, column j) samples the square at (j*3, i*3).
                assertEquals(j < 10 && i < 10, content.grid[i][j] == -1);
            }
        }
        assertTrue(isBlank(new File(importDir(), name + "/record.json"), 20));
        // Importing sets the HAS_IMPORT_PIC flag.
        assertTrue(Prefs.getBoolean("HAS_IMPORT_PIC"));

        // A square source needs no cut and stays the caller's.
        Bitmap square = photo(40, 40);
        pixelate(square, 2, 20, 3);
        assertFalse(square.isRecycled());
    }

    // ---- helpers ----

    static RecyclerView importList(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_import);
        // The list fills asynchronously, so this waits until its first row is bound.
        waitFor(() -> itemView(list, 0) != null);
        return list;
    }

    /** Clicks a view and returns what it started for a result, if anything. */
    static ShadowActivity.IntentForResult tap(Activity activity, View view) {
        view.performClick();
        idle();
        // Null when the click started nothing for a result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the crop request with this square, then uses it; returns the project's name. */
    static String cropAndUse(CameraActivity camera, Intent crop, Bitmap square) throws Exception {
        Bundle extras = new Bundle();
        // The crop screen returns its bitmap under "data". Before use, the use and reshoot row
        // shows in place of the shutter row.
        extras.putParcelable("data", square);
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(extras));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_btn_container).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.rl_camera_btn_container).getVisibility());
        camera.findViewById(R.id.btn_use).performClick();
        waitFor(camera::isFinishing);
        // The new project's name comes back under KEY_PICNAME once the screen has finished.
        return shadowOf(camera).getResultIntent().getStringExtra("KEY_PICNAME");
    }

    /** Left half red, right half blue, with a green stripe along the top. */
    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Example: for 300x200, rows below 20 are green, and the rest is red where x < 150
                // and blue elsewhere.
                bitmap.setPixel(x, y, y < height / 10 ? Color.GREEN : x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    static String pixelate(Bitmap source, float unit, int scale, int colours) throws Exception {
        // A one-element array lets the callback lambda store the name. The wait polls until the
        // background pixelation reports it.
        String[] result = new String[1];
        new PixelatorImpl(name -> result[0] = name).pixelate(source, unit, scale, colours);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    static File importDir() {
        // The app's private "import" directory, holding one sub-directory per project.
        return AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
    }

    static GridState content(String name) {
        return PixelJson.parsePixelData(FileUtils.readText(new File(importDir(), name + "/content.json")));
    }

    /** The record holds no moves and a size x size grid of empty cells. */
    static boolean isBlank(File record, int size) {
        PixelGrid grid = PixelJson.parseActions(FileUtils.readText(record));
        // Null checks come first so a record that fails to parse reads as not blank. The loop
        // stops at the first row that is the wrong length or has a painted cell.
        boolean blank = grid != null && grid.rows != null && grid.rows.isEmpty()
                && grid.cells != null && grid.cells.length == size;
        for (int i = 0; blank && i < size; i++) {
            blank = grid.cells[i].length == size && Arrays.stream(grid.cells[i]).allMatch(cell -> cell == -1);
        }
        return blank;
    }

    /** The board was started once since the last look, on this picture. */
    static Intent assertBoardOpened(MainActivity main, String name) {
        Intent board = null;
        // Drains every activity started since the last read and ignores those that are not the
        // board. A second board start fails with "opened twice".
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityColorBoard.class.getName())) {
                assertNull("opened twice", board);
                board = next;
            }
        }
        assertNotNull(board);
        assertEquals(name, ((Data) board.getParcelableExtra("KEY_META")).getPicName());
        // The board must be told the picture is an import, not a library picture.
        assertEquals("import", board.getStringExtra("KEY_TYPE"));
        return board;
    }
}
