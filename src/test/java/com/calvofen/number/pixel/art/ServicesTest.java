/*
 * Tests background music and scheduled reminders through real activity and service lifecycles.
 * setUp clears static activity counters and singletons by reflection, turns on real service
 * binding, gives every MediaPlayer a 60-second track and records the most recently created player.
 * The music tests drive MainActivity between foreground and background and read player state and
 * Prefs. The reminder tests start NotificationService, set the local time with at(), run one check
 * of its thread with tick(), and read posted notifications with reminders() and onlyReminder().
 * tearDown restores the system properties and the default time zone, because both are shared by
 * the whole JVM.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.manager.DailyManager;
import com.calvofen.number.pixel.art.manager.MusicManager;
import com.calvofen.number.pixel.art.services.ColorNumberService;
import com.calvofen.number.pixel.art.services.NotificationService;
import com.calvofen.number.pixel.art.widgets.dialog.BgmDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Background music (MusicManager binding the real RelaxMusicService) and the reminders of
 * NotificationService. The service reads the time of day from Calendar, so the tests move the
 * default time zone to put "now" at the minute a rule names, and wake its 30 s sleep with an
 * interrupt.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * 86,400,000 ms. at() and the away-time prefs assume days of exactly this length.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Captured when each test instance is created, before at() changes anything, so tearDown can
     * restore the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    /**
     * Assigned by the create listener in setUp. It always holds the last MediaPlayer made, which
     * is the one the music service plays.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Process-wide state of earlier tests' applications: activity counts and singletons.
        ReflectionHelpers.setStaticField(AppSessionManager.class, "startedCount", 0);
        ReflectionHelpers.setStaticField(AppSessionManager.class, "stoppedCount", 0);
        ReflectionHelpers.setStaticField(MusicManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DailyManager.class, "instance", null);
        // System properties are JVM-wide, so both are set here and cleared in tearDown to keep
        // them from reaching other test classes.
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("config.host", "127.0.0.1:9");
        // Every data source reports 60000 ms of media with a 10 ms preparation delay, so the 2 s
        // idle() always lets preparation finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("config.host");
        TimeZone.setDefault(zone);
    }

    @Test
    public void musicPlaysInFrontPausesInBackgroundOrOnFocusLossAndStopsWhenTurnedOff() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(player.isPlaying());
        main.pause().stop();
        idle();
        assertFalse(player.isPlaying());
        main.start().resume();
        idle();
        assertTrue(player.isPlaying());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A transient loss of audio focus pauses playback with no lifecycle change. A later
        // background and foreground cycle starts it again.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        main.pause().stop().start().resume();
        idle();
        assertTrue(player.isPlaying());

        // Turning music off stops it rather than pausing it: the position goes back to 0, and
        // later foreground returns no longer restart it. Clicking the toggle again starts it.
        main.get().findViewById(R.id.sv_bgmm).performClick();
        idle();
        assertFalse(Prefs.getBoolean("BGM_ENABLE"));
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        main.pause().stop().start().resume();
        idle();
        assertFalse(player.isPlaying());
        main.get().findViewById(R.id.sv_bgmm).performClick();
        idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void musicOfferedAfterThreeDaysAway() {
        at(3, 0); // a zone without daylight saving, so that days are 24 h
        Prefs.putBoolean("BGM_ENABLE", false);
        // Two days away is not enough for the music offer. The activity is destroyed so the next
        // launch starts as a new one.
        Prefs.putLong("LAST_LAUNCH_TIME", System.currentTimeMillis() - 2 * DAY);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertNull(bgmDialog());

        // Three days away shows BgmDialog on launch. Its enable button must save the preference
        // and start playback.
        Prefs.putLong("LAST_LAUNCH_TIME", System.currentTimeMillis() - 3 * DAY);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        bgmDialog().findViewById(R.id.tv_enable_bgm).performClick();
        idle();
        assertTrue(Prefs.getBoolean("BGM_ENABLE"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void eveningReminderPostedOnlyInBackground_andItsTapOpensMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts ColorNumberService first and NotificationService second; the
        // assertions check that order.
        Intent keeper = shadowOf(app).getNextStartedService();
        assertEquals(ColorNumberService.class.getName(), keeper.getComponent().getClassName());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        // Starting ColorNumberService with its own intent must start NotificationService again
        // with the same component.
        Robolectric.buildService(ColorNumberService.class, keeper).create().startCommand(0, 1);
        assertEquals(start.getComponent(), shadowOf(app).getNextStartedService().getComponent());
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        // The reminder service runs in the foreground with a notification that names a channel.
        // reminders() filters this notification out.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getChannelId());

        // At 18:00 no reminder is posted while MainActivity is in front. Once it is stopped, one
        // type-2 reminder appears and the type-2 count becomes 1.
        at(18, 0);
        tick(service);
        assertEquals(0, reminders().size());
        main.pause().stop();
        tick(service);
        Notification reminder = onlyReminder("", R.array.notification_2_title, R.array.notification_2_content);
        assertEquals(1, Prefs.getInt("NOTIFICATION_TYPE_2"));

        // Tapping the reminder starts MainActivity, and launching it from that intent resets the
        // type-2 count to 0.
        reminder.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(0, Prefs.getInt("NOTIFICATION_TYPE_2"));
    }

    @Test
    public void reminderRules_unfinishedPicture_capOfSix_awayOddDays_signInCoins() throws Exception {
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Noon: a picture begun and not finished is recalled; in the World Cup weeks only a player
        // who installed less than three days ago hears of those pictures instead.
        File picture = new File(app.getDir("library", 0), "animal/cat");
        picture.mkdirs();
        new File(picture, "mask.png").createNewFile();
        at(12, 0);
        tick(service);
        Calendar now = Calendar.getInstance();
        // The expected result depends on the real date: inside the window this condition tests, no
        // noon reminder is expected; outside it, exactly one type-1 reminder is.
        if (now.get(Calendar.MONTH) == Calendar.JUNE && now.get(Calendar.DAY_OF_MONTH) >= 29
                || now.get(Calendar.MONTH) == Calendar.JULY && now.get(Calendar.DAY_OF_MONTH) <= 30) {
            idle();
            assertEquals(0, reminders().size());
        } else {
            onlyReminder("", R.array.notification_1_3_title, R.array.notification_1_3_content);
        }
        manager.cancelAll();

        at(18, 0);
        // With the type-2 count already at 6, the 18:00 check posts nothing.
        Prefs.putInt("NOTIFICATION_TYPE_2", 6);
        tick(service);
        assertEquals(0, reminders().size());

        at(20, 0);
        // At 20:00, four days away posts nothing, while three days away posts a type-4 reminder
        // with "3" filled in as the day count.
        Prefs.putLong("LAST_LAUNCH_TIME", System.currentTimeMillis() - 4 * DAY);
        tick(service);
        assertEquals(0, reminders().size());
        Prefs.putLong("LAST_LAUNCH_TIME", System.currentTimeMillis() - 3 * DAY);
        tick(service);
        onlyReminder("3", R.array.notification_4_title, R.array.notification_4_content);
        manager.cancelAll();

        // Not signed in today: the coins of streak day 0 are waiting.
        at(20, 20);
        tick(service);
        onlyReminder("10", R.array.notification_3_2_title, R.array.notification_3_2_content);

        // Destroyed, the service stops its thread; the copy started again runs its own.
        Thread worker = ReflectionHelpers.getField(service.get(), "notificationThread");
        service.destroy();
        // The join is bounded at 5 s so a thread that never stops fails the assertion instead of
        // hanging the test.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    private static void idle() {
        // Two seconds of scheduled time, longer than the 10 ms media preparation set in setUp.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Returns only a BgmDialog that is still showing, so one shown and later dismissed counts as
     * none. Returns null when there is none.
     */
    private static Dialog bgmDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BgmDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    /** Puts the local time at hour:minute:02 through the default time zone. */
    private static void at(int hour, int minute) {
        // The offset is the target time of day minus the current UTC time, reduced modulo one day;
        // floorMod keeps it in [0, DAY), which also drops whole days. Example: at UTC 10:00:00
        // with a target of 18:00, the target is 64,802,000 ms (18:00:02) and now is 36,000,000 ms,
        // so the offset is 28,802,000 ms and local time is 18:00:02. The two extra seconds keep
        // the clock inside the named minute for the few seconds a tick takes.
        long offset = Math.floorMod(hour * 3600000L + minute * 60000L + 2000 - System.currentTimeMillis(), DAY);
        // An offset above half a day is moved down by a day, so it stays within about ±12 h and
        // fits in an int. The resulting zone has no daylight-saving rules.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));
    }

    /** Wakes the service's sleeping thread for one check and waits until it sleeps again. */
    private static void tick(ServiceController<NotificationService> service) throws InterruptedException {
        // The interrupt cuts short the thread's sleep. The loop waits until the thread has
        // consumed the interrupt and gone back to a timed wait, which means one check has
        // finished. If that takes longer than 5 s, the test fails with "no check".
        Thread thread = ReflectionHelpers.getField(service.get(), "notificationThread");
        thread.interrupt();
        long end = System.currentTimeMillis() + 5000;
        while (thread.isInterrupted() || thread.getState() != Thread.State.TIMED_WAITING) {
            if (System.currentTimeMillis() > end) fail("no check");
            Thread.sleep(10);
        }
        Thread.sleep(200);
    }

    private List<Notification> reminders() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = new ArrayList<>(shadowOf(manager).getAllNotifications());
        // Drops the service's own foreground notification, so the list holds only reminders.
        all.removeIf(n -> (n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
        return all;
    }

    /** The one reminder posted: the title and content of one index of the type's arrays. */
    private Notification onlyReminder(String value, int titlesId, int contentsId) throws InterruptedException {
        // The service may post the reminder after tick returns. So this polls for up to 100 × 50
        // ms = 5 s, running the main looper between polls.
        List<Notification> posted = reminders();
        for (int wait = 0; posted.isEmpty() && wait < 100; wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            posted = reminders();
        }
        assertEquals(1, posted.size());
        Bundle extras = posted.get(0).extras;
        String shown = extras.getCharSequence(Notification.EXTRA_TITLE) + "\n" + extras.getCharSequence(Notification.EXTRA_TEXT);
        String[] titles = app.getResources().getStringArray(titlesId);
        String[] contents = app.getResources().getStringArray(contentsId);
        List<String> expected = new ArrayList<>();
        // Titles and contents are paired by index, and %1$s is replaced with value. For the away
        // reminder, value "3" turns each title and content pair into the text shown after three
        // days. Any single index matches, because the service may pick any entry.
        for (int i = 0; i < titles.length; i++) {
            expected.add((titles[i] + "\n" + contents[i]).replace("%1$s", value));
        }
        assertTrue(shown, expected.contains(shown));
        return posted.get(0);
    }
}
