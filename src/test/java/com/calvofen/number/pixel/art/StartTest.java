/*
 * Finds the one MAIN/LAUNCHER activity through the package manager, then follows the chain of
 * activities it starts. Robolectric builds each activity from the previous intent. The test gives
 * it main looper time and drawn frames, writes it out as a PNG and takes the next intent it
 * started. The walk ends when an activity starts nothing or after six steps, and the recorded
 * simple class names are then checked in order.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start in its host: fires the MAIN/LAUNCHER intent as a phone would, follows each
 * activity that a started activity starts, and writes a PNG of each screen to target/screens/ (drawn
 * when run with -Drobolectric.graphicsMode=NATIVE, as the README's start command does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherLeadsThroughSplashAndFirstToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // launchers.get(0) below only makes sense with a single match, so a second launcher
        // declaration fails here.
        assertEquals(1, launchers.size());
        // setPackage leaves the component empty, and the loop reads getComponent(), which would be
        // null without this class name.
        intent.setClassName(app, launchers.get(0).activityInfo.name);

        // The screens.dir system property overrides the folder; mkdirs returns false for a folder
        // that already exists, and that result is ignored.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        List<String> shown = new ArrayList<>();
        // The six-step cap ends a chain in which activities keep starting one another.
        for (int step = 0; intent != null && step < 6; step++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // Runs main looper tasks posted with delays of up to two seconds before the frame loop
            // starts.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            // Thumbnails load on Glide's own threads and land on the main looper; each frame is drawn,
            // as a phone would, so that their cross-fades start and run to the end.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
            }
            shown.add(type.getSimpleName());
            writeScreen(activity, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            // Takes and removes the first intent the activity started, or null when it started
            // none, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("SplashActivity", shown.get(0));
        // shown.get(1) throws if the chain stopped after one screen, which also fails the test.
        assertEquals("FirstActivity", shown.get(1));
        assertTrue(shown.toString(), shown.contains("MainActivity"));
    }

    static void writeScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's factor of 2. Measuring
        // and laying out at that size first gives every view its bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
