/*
 * Runs a long-lived foreground service whose worker thread wakes every 30 seconds. While the app
 * is in the background, the worker checks whether the current minute is one of four reminder
 * slots: 12:00, 18:00, 20:00 or 20:20. For a matching slot it picks a message set from resources,
 * gated by per-type counters and other values in Prefs, decodes the chosen strings and passes them
 * to sendNotification, which posts a notification whose tap opens MainActivity. Outside its
 * seasonal window the noon slot goes through NotificationTask instead, which searches stored
 * pictures off the worker and sends from its completion callback. lastCheckKey, written on each
 * send and read by the worker, stops a slot from sending twice in its minute, and onDestroy stops
 * the worker and starts the service again.
 */
package com.calvofen.number.pixel.art.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.constants.AppConstants;
import com.calvofen.number.pixel.art.manager.DailyManager;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.analytics.tracker.AnalyticsTracker;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Runs a background thread, until the service is destroyed, that posts reminder notifications at
 * fixed times of day while the app is not in the foreground.
 */
public class NotificationService extends Service {
    /**
     * The package's lastUpdateTime, read in onCreate, so it moves forward after each update; it
     * stays 0 if the package lookup fails. The noon slot counts days from it.
     */
    private long installTime;
    /**
     * Key of the minute that last produced a notification. The worker skips a tick whose key
     * equals it, so the second tick of a minute that already sent does nothing.
     */
    private int lastCheckKey;
    /**
     * The current worker. It is volatile because onDestroy clears it on the main thread while the
     * worker's loop reads it to decide whether to go on.
     */
    private volatile NotificationThread notificationThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every branch calls startForeground with id 1: with a channel on API 26 and later, with a
        // built notification that has an icon on API 18 to 25, and with an empty Notification
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a foreground notification needs a channel and an icon.
            startForeground(1, new NotificationCompat.Builder(this, createChannel())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // ProtectedInnerService also goes foreground with the same id 1 and then leaves
            // foreground and stops itself.
            Intent innerIntent = new Intent(this, ProtectedInnerService.class);
            startService(innerIntent);
            startForeground(1,
                    new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .build());
        } else {
            startForeground(1, new Notification());
        }

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            installTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every start request and on each sticky restart; the null check
        // keeps one worker per service instance.
        if (notificationThread == null) {
            notificationThread = new NotificationThread();
            notificationThread.start();
        }
        // START_STICKY asks the system to recreate the service after killing its process, which
        // calls onStartCommand again and so starts a fresh worker.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts one notification and records it. requestCode has three jobs: it becomes lastCheckKey,
     * the PendingIntent request code and the notification id, so notifications from different
     * minutes stack instead of replacing each other.
     */
    private void sendNotification(String title, String content, int requestCode, String notificationType, String typeStr) {
        lastCheckKey = requestCode;
        // Running count since the last app launch, kept in Prefs; for example a stored 2 becomes
        // 3, and 3 is the value logged.
        int count = Prefs.getInt("NOTIFICATION_COUNT_FROM_LAST_LAUNCH");
        count++;
        Prefs.putInt("NOTIFICATION_COUNT_FROM_LAST_LAUNCH", count);
        Map<String, String> map = new HashMap<>();
        map.put("count from last launch", count + "");
        AnalyticsTracker.logEvent("Send Notification", count);

        // The extras carry a launch flag, the slot's Prefs counter key and its tracking label,
        // such as 3.1a for the claimed-daily variant with index 0.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("FROM_NOTIFICATION", true);
        intent.putExtra("NOTIFICATION_TYPE", notificationType);
        intent.putExtra("NOTIFICATION_TYPE_STR", typeStr);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds the parents declared for MainActivity in the manifest, so Back from
        // the opened activity follows that stack.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // The request code keeps each slot's PendingIntent separate. A matching code with
        // FLAG_UPDATE_CURRENT replaces the earlier extras. From API 23 the intent is immutable, as
        // API 31 and later require a mutability flag.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(bitmapLargeIcon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // From API 26 the channel's importance is used in place of the builder's priority, so the
        // channel is registered here with IMPORTANCE_HIGH. Its id matches createChannel's, and
        // registering an existing id again keeps the user's settings for it.
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "com.colornumber.pixelart.pixelcolor.pixel.color_1";
            String channelName = "com.colornumber.pixelart.pixelcolor.pixel.color_channel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channelId);
        }

        Notification notification = notificationBuilder.build();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A new requestCode adds a notification; a repeated code would replace the earlier one.
        manager.notify(requestCode, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker ends on this wake; the service started again below runs its own.
        // The field is cleared before the wake, so the woken worker sees that it was dropped.
        Thread worker = notificationThread;
        notificationThread = null;
        if (worker != null) {
            worker.interrupt();
        }
        // Destroying the service immediately starts it again. From API 26 a service started from
        // the background must be a foreground one, which onCreate makes it.
        Intent intent = new Intent(this, NotificationService.class);
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Registers the channel that the foreground notification in onCreate needs from API 26 and
     * returns its id. sendNotification posts to this same channel.
     */
    private String createChannel() {
        String channelId = "com.colornumber.pixelart.pixelcolor.pixel.color_1";
        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                "com.colornumber.pixelart.pixelcolor.pixel.color_channel", NotificationManager.IMPORTANCE_HIGH);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        return channelId;
    }

    /**
     * Goes foreground with id 1, then at once leaves foreground with its notification removed and
     * stops itself. The outer service starts it from onCreate only on API 18 to 25.
     */
    public static class ProtectedInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1,
                    new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .build());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Worker loop with one tick per 30 seconds. Each tick turns the current minute into a key and
     * skips if the app is in the foreground or that key already sent. It then matches at most one
     * slot by hour and minute; ticks outside the slots do nothing.
     */
    private class NotificationThread extends Thread {
        @Override
        public void run() {
            // The loop ends once onDestroy has dropped this thread.
            while (notificationThread == this) {
                try {
                    // Sleeping 30 seconds gives about two ticks per minute, so each exact-minute
                    // slot below is normally seen at least once. An interrupt only shortens one
                    // sleep, unless the service is gone.
                    Thread.sleep(1000 * 30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep because onDestroy may have dropped this thread
                // during it; continue then goes back to the loop test, which ends the run.
                if (notificationThread != this || AppSessionManager.isForeground()) {
                    continue;
                }

                // One Calendar snapshot serves both the key and the slot tests, so they agree on
                // the minute.
                Calendar calendar = Calendar.getInstance();
                Logger.log("NotificationService running-" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                // Key unique per minute, so each slot sends at most once
                int requestCode = Integer.valueOf(calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH) + "" + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.HOUR_OF_DAY)) + calendar.get(Calendar.MINUTE);
                // Equal only when this minute already sent, for example on the second tick of
                // 12:00 after the first one posted.
                if (requestCode == lastCheckKey) {
                    continue;
                }

                // These stay null when a slot's counter or other gate fails, and the send block
                // below then does nothing.
                String[] titles = null;
                String[] contents = null;
                String type = null;
                StringBuilder sb = new StringBuilder();
                // Noon slot, capped at six sends: counter values 0 to 5 pass.
                if (calendar.get(Calendar.HOUR_OF_DAY) == 12 && calendar.get(Calendar.MINUTE) == 0) {
                    if (Prefs.getInt("NOTIFICATION_TYPE_1") < 6) {
                        type = "NOTIFICATION_TYPE_1";
                        // Days since installTime, which is the last install or update.
                        int daysFromLaunch = DateUtils.daysBetween(installTime, System.currentTimeMillis());
                        //worldcup
                        if ((calendar.get(Calendar.MONTH) == Calendar.JUNE && calendar.get(Calendar.DAY_OF_MONTH) >= 29)
                                || (calendar.get(Calendar.MONTH) == Calendar.JULY && calendar.get(Calendar.DAY_OF_MONTH) <= 30)) {
                            // Inside the window the 1.4 message goes out only when the unlock
                            // counter is 0, fewer than three days have passed since installTime,
                            // and its own send counter is below 3. Otherwise titles stays null and
                            // noon sends nothing.
                            if (Prefs.getInt("WORLDCUP_PIC_UNLOCK_COUNT") == 0 && daysFromLaunch < 3) {
                                if (Prefs.getInt("WORLDCUP_NOTIFICATION_SEND_COUNT") < 3) {
                                    sb.append("1.4");
                                    Prefs.putInt("WORLDCUP_NOTIFICATION_SEND_COUNT", Prefs.getInt("WORLDCUP_NOTIFICATION_SEND_COUNT") + 1);
                                    titles = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_1_4_title);
                                    contents = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_1_4_content);
                                }
                            }
                        } else {
                            // Outside the window the picture search runs on the AsyncTask pool and
                            // the task sends from onPostExecute, so this tick skips the send
                            // block.
                            new NotificationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCode);
                            continue;
                        }
                    }
                } else if (calendar.get(Calendar.HOUR_OF_DAY) == 18 && calendar.get(Calendar.MINUTE) == 0) {
                    // Evening slot: one fixed message set, capped at six sends like noon.
                    if (Prefs.getInt("NOTIFICATION_TYPE_2") < 6) {
                        type = "NOTIFICATION_TYPE_2";
                        sb.append("2");
                        titles = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_2_title);
                        contents = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_2_content);
                    }
                } else if (calendar.get(Calendar.HOUR_OF_DAY) == 20 && calendar.get(Calendar.MINUTE) == 20) {
                    if (Prefs.getInt("NOTIFICATION_TYPE_3") < 6) {
                        type = "NOTIFICATION_TYPE_3";
                        // The variant follows isClaimedToday: true picks 3.1, false picks 3.2.
                        if (DailyManager.getInstance().isClaimedToday()) {
                            sb.append("3.1");
                            titles = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_3_1_title);
                            contents = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_3_1_content);
                        } else {
                            sb.append("3.2");
                            titles = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_3_2_title);
                            contents = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_3_2_content);
                        }
                    }

                } else if (calendar.get(Calendar.HOUR_OF_DAY) == 20 && calendar.get(Calendar.MINUTE) == 0) {
                    // Days since the last launch. Only odd counts from 3 send: 3, 5 and 7 send, 4
                    // and 6 skip, and 2 or fewer never sends. This slot has no six-send cap.
                    int daysSinceLaunch = DateUtils.daysBetween(Prefs.getLong("LAST_LAUNCH_TIME"), System.currentTimeMillis());
                    if (daysSinceLaunch >= 3 && (daysSinceLaunch % 2 == 1)) {
                        sb.append("4");
                        titles = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_4_title);
                        contents = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_4_content);
                        type = "NOTIFICATION_TYPE_4";
                    } else {
                        type = "NOTIFICATION_TYPE_4";
                        continue;
                    }
                }

                // All three are set only by a slot that chose a message.
                if (titles != null && contents != null && !TextUtils.isEmpty(type)) {
                    Random random = new Random();
                    // contents uses the same index, so each content array must be at least as long
                    // as its titles array.
                    int index = random.nextInt(titles.length);
                    String title = titles[index];
                    String content = contents[index];
                    // Only the first type-4 title gets the day count in %1$s; other entries keep
                    // their text unchanged.
                    if (type.equals("NOTIFICATION_TYPE_4") && index == 0) {
                        title = title.replace("%1$s", DateUtils.daysBetween(Prefs.getLong("LAST_LAUNCH_TIME"), System.currentTimeMillis()) + "");
                    } else if (type.equals("NOTIFICATION_TYPE_3")) {
                        int i = DailyManager.getInstance().getDailyStreak();
                        // The streak is an index into AppConstants.SignInRewards.values, so it must
                        // stay within that array. The looked-up value fills %1$s in both lines.
                        i = AppConstants.SignInRewards.values[i];
                        title = title.replace("%1$s", i + "");
                        content = content.replace("%1$s", i + "");
                    }

                    // Segments between '#' that are all digits are code points (e.g. emoji)
                    StringBuilder line1 = new StringBuilder();
                    // For A#66#C the split gives A, 66 and C. 66 is all digits and becomes the
                    // character with code point 66, which is B, so the line reads ABC.
                    String[] line1ChArr = title.split("#");
                    for (int i = 0; i < line1ChArr.length; i++) {
                        if (TextUtils.isDigitsOnly(line1ChArr[i])) {
                            line1.append(new String(Character.toChars(Integer.valueOf(line1ChArr[i]))));
                        } else {
                            line1.append(line1ChArr[i]);
                        }
                    }

                    StringBuilder line2 = new StringBuilder();
                    // The content line is decoded the same way.
                    String[] line2ChArr = content.split("#");
                    for (int i = 0; i < line2ChArr.length; i++) {
                        if (TextUtils.isDigitsOnly(line2ChArr[i])) {
                            line2.append(new String(Character.toChars(Integer.valueOf(line2ChArr[i]))));
                        } else {
                            line2.append(line2ChArr[i]);
                        }
                    }

                    // This is the counter the slot caps test, so after six sends the noon, evening
                    // or 20:20 slot stops.
                    Prefs.putInt(type, Prefs.getInt(type) + 1);
                    // The suffix records the index as a, b or c for indices 0 to 2; a larger index
                    // adds nothing, leaving a label such as 2.
                    if (index == 0) {
                        sb.append("a");
                    } else if (index == 1) {
                        sb.append("b");
                    } else if (index == 2) {
                        sb.append("c");
                    }
                    // sendNotification also stores requestCode in lastCheckKey, which closes this
                    // minute for later ticks.
                    sendNotification(line1.toString(), line2.toString(), requestCode, type, sb.toString());
                }
            }
        }
    }

    /**
     * Noon-slot task. It looks for an unfinished picture in the background and sends a type-1
     * notification on the main thread only if it finds one. The picture id only decides whether to
     * send and, through worldCupPicked, which message set to use.
     */
    private class NotificationTask extends AsyncTask<Integer, Void, String> {
        /**
         * Written in the background and read in onPostExecute; AsyncTask makes writes from
         * doInBackground visible there.
         */
        private boolean worldCupPicked;
        /**
         * Key from the worker's tick, later used as the notification id and as lastCheckKey.
         */
        private int requestCode;

        /**
         * Returns the first picture whose folder holds mask.png and that PictureRepository does
         * not report as completed, as folder/name under the private library directory, or null if
         * there is none. listFiles gives no fixed order, so which picture comes first can vary.
         */
        protected String findPicturePath(Integer... ints) {
            requestCode = ints[0];
            File rootDir = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);
            Calendar calendar = Calendar.getInstance();

            // This is the same seasonal window the worker tests for the noon slot.
            if ((calendar.get(Calendar.MONTH) == Calendar.JUNE && calendar.get(Calendar.DAY_OF_MONTH) >= 29)
                    || (calendar.get(Calendar.MONTH) == Calendar.JULY && calendar.get(Calendar.DAY_OF_MONTH) <= 30)) {
                // Pictures under worldcup are tried first, and a hit sets worldCupPicked.
                File worldCupRoot = new File(rootDir, "worldcup");
                if (FileUtils.isExistingFile(worldCupRoot)) {
                    File[] files = worldCupRoot.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            File stencil = new File(f, "mask.png");
                            if (FileUtils.isExistingFile(stencil)) {
                                String picId = worldCupRoot.getName() + File.separator + f.getName();
                                if (!PictureRepository.isCompleted(picId)) {
                                    worldCupPicked = true;
                                    return picId;
                                }
                            }
                        }
                    }
                }
            }

            // General search one level down in every library folder, worldcup included, where each
            // subfolder is one picture.
            File[] dirs = rootDir.listFiles();
            if (dirs != null) {
                for (int i = 0; i < dirs.length; i++) {
                    File[] files = dirs[i].listFiles();
                    if (files != null) {
                        for (int j = 0; j < files.length; j++) {
                            File f = files[j];
                            File stencil = new File(f, "mask.png");
                            if (FileUtils.isExistingFile(stencil)) {
                                String picId = dirs[i].getName() + File.separator + f.getName();
                                if (!PictureRepository.isCompleted(picId)) {
                                    return picId;
                                }
                            }
                        }
                    }
                }
            }
            // With nothing found, buildAndSend returns without sending or counting.
            return null;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            return findPicturePath(integers);
        }

        @Override
        protected void onPostExecute(String s) {
            buildAndSend(s);
        }

        /**
         * Picks the 1.5 set for a worldcup picture and the 1.3 set otherwise, then decodes and
         * sends the same way as the worker's send block.
         */
        protected void buildAndSend(String s) {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            String[] titles;
            String[] contents;
            if (worldCupPicked) {
                sb.append("1.5");
                titles = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_1_5_title);
                contents = AppSessionManager.getApplication().getResources().getStringArray(R.array.notification_1_5_content);
            } else {
                sb.append("1.3");
                titles = AppSessionManager.getApplication().getResources()
                        .getStringArray(R.array.notification_1_3_title);
                contents = AppSessionManager.getApplication().getResources()
                        .getStringArray(R.array.notification_1_3_content);
            }
            if (titles != null && contents != null) {
                Random random = new Random();
                int index = random.nextInt(titles.length);
                String title = titles[index];
                String content = contents[index];

                StringBuilder line1 = new StringBuilder();
                String[] line1ChArr = title.split("#");
                for (int i = 0; i < line1ChArr.length; i++) {
                    if (TextUtils.isDigitsOnly(line1ChArr[i])) {
                        line1.append(new String(Character.toChars(Integer.valueOf(line1ChArr[i]))));
                    } else {
                        line1.append(line1ChArr[i]);
                    }
                }

                StringBuilder line2 = new StringBuilder();
                String[] line2ChArr = content.split("#");
                for (int i = 0; i < line2ChArr.length; i++) {
                    if (TextUtils.isDigitsOnly(line2ChArr[i])) {
                        line2.append(new String(Character.toChars(Integer.valueOf(line2ChArr[i]))));
                    } else {
                        line2.append(line2ChArr[i]);
                    }
                }
                // Counted under NOTIFICATION_TYPE_1, so these sends count toward the six-send noon
                // cap.
                Prefs.putInt("NOTIFICATION_TYPE_1", Prefs.getInt("NOTIFICATION_TYPE_1") + 1);
                if (index == 0) {
                    sb.append("a");
                } else if (index == 1) {
                    sb.append("b");
                } else if (index == 2) {
                    sb.append("c");
                }
                sendNotification(line1.toString(), line2.toString(), requestCode, "NOTIFICATION_TYPE_1", sb.toString());
            }
        }
    }
}
