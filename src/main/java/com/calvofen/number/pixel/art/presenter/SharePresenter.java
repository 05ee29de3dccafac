/*
 * Runs a share screen for a pixel picture: it reads the picture from the intent, then saves or
 * shares it as a video on API 18 and up, or as a still PNG below that. The video is produced in
 * the background by a VideoEncoder. saving, wantSave and videoPath are shared between the button
 * handlers and saveListener, so a request made while encoding is replayed by onSaveFinished once
 * the file exists. pendingAction holds the last requested action so it can resume after the
 * storage permission result or after encoding. handleIntent must come before any other call, and
 * release ends the screen's work.
 */
package com.calvofen.number.pixel.art.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calvofen.number.pixel.art.activity.AdActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppInstallUtil;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.manager.ArtworkSaver;
import com.calvofen.number.pixel.art.task.ProjectSaver;
import com.calvofen.number.pixel.art.task.VideoEncoder;
import com.calvofen.number.pixel.art.view.ShareView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SharePresenter implements ShareContract {

    private ShareView view;
    private Activity activity;

    private PixelGrid picRecord;
    private GridState picContent;
    private Bitmap picBitmap;
    private String picName;
    /**
     * saveProgressOffset is the number of encoder steps left when the user first asked for the
     * video, and 0 means no progress has been shown yet. saveProgressStart is the step count at
     * that moment.
     */
    private int saveProgressOffset;
    private int saveProgressStart;
    private String fromWhere;

    /**
     * Set once the user asks to save or share the video and cleared by cancelSave. onSaveFinished
     * acts only when it is set, and release keeps the video file only when it is set.
     */
    private boolean wantSave;
    /**
     * True while the encoder runs, so a second request does not start another save.
     */
    private boolean saving;

    /**
     * Created in handleIntent only on API 18 and up.
     */
    private ProjectSaver picSaver;
    /**
     * Path reported by the last onSaveFinished; while it is empty, video requests start encoding
     * instead of using a file.
     */
    private String videoPath;
    // 1-4: image save/share (API < 18), 5-8: video save/share
    private int pendingAction;

    /**
     * Acquired in handleIntent and released in release, so each handleIntent needs a matching
     * release.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The view must also be an Activity, or the cast fails. The activity is used for permissions,
     * window flags and broadcasts.
     */
    public SharePresenter(ShareView view) {
        this.view = view;
        this.activity = (Activity) view;
    }

    /**
     * On API 18 and up, encoding starts at once when storage permission is already granted, before
     * any button is pressed. wantSave is still false then, so no progress is shown. The rating
     * prompt appears only when HAS_RATED and the KEY_HAS_CLICK_COMPLETE extra are both false and
     * ENTER_SHARE_COUNT is 2, 4, 6 or 8; the count is read but not changed here.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            picContent = (GridState) intent.getSerializableExtra("KEY_CONTENT");
            picRecord = (PixelGrid) intent.getSerializableExtra("KEY_RECORD");
            picName = intent.getStringExtra("KEY_PIC_NAME");
            fromWhere = intent.getStringExtra("KEY_FROM_WHERE");

            boolean hasRatedDone = intent.getBooleanExtra("KEY_HAS_CLICK_COMPLETE", false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                picSaver = new VideoEncoder(saveListener);
                view.setPixelArt(picContent, picRecord);
                if (hasStoragePermission()) {
                    this.saving = true;
                    picSaver.save(picName, picContent, picRecord);
                }
            } else {
                picBitmap = PixelMapRenderer.renderThumbnail(picContent, picRecord);
                view.showBitmap(picBitmap);
            }

            if (!Prefs.getBoolean("HAS_RATED")
                    && !hasRatedDone) {
                int count = Prefs.getInt("ENTER_SHARE_COUNT");
                if (count == 2 || count == 4 || count == 6 || count == 8) {
                    view.showStarDialog();
                }
            }
        }
        if (picRecord.rows.size() > 0) {
            view.playSaveButtonAnimation();
        }

        // Keeps the screen on through the window flag and the CPU through a partial wake lock.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock");
        wakeLock.acquire();
    }

    /**
     * Reacts only to request code 0, the code every request here uses, and does nothing on an
     * empty result array. On denial it shows a dialog. On grant it replays pendingAction: on API
     * 18 and up, 5 saves the video and any other code shares it; below that, 1 saves the image and
     * any other code shares it.
     */
    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Logger.log("拒绝");
                    view.showStoragePermissionDialog();
                } else {
                    Logger.log("允许");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (pendingAction == 5) {
                            saveVideo();
                        } else {
                            shareVideo(pendingAction);
                        }
                    } else {
                        if (pendingAction == 1) {
                            saveImage();
                        } else {
                            shareImage(pendingAction);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the "festival" and "worldcup" origins to AdActivity and every other origin to
     * MainActivity.
     */
    @Override
    public void goHome() {
        if (fromWhere.equals("festival") || fromWhere.equals("worldcup")) {
            view.openActivity(AdActivity.class);
        } else {
            view.openActivity(MainActivity.class);
        }
    }

    /**
     * Bumps SAVE_COUNT in Prefs, then saves as a video on API 18 and up or as an image below.
     */
    @Override
    public void saveToGallery() {
        Prefs.putInt("SAVE_COUNT", Prefs.getInt("SAVE_COUNT") + 1);
        if (AppSessionManager.isNeverUpdated()) {
            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", picName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            saveVideo();
        } else {
            saveImage();
        }
    }

    /**
     * Share codes per target: Instagram uses 6 for video and 2 for image, Facebook uses 7 and 3,
     * and other apps use 8 and 4.
     */
    @Override
    public void shareToInstagram() {
        Prefs.putInt("SHARE_INS_COUNT", Prefs.getInt("SHARE_INS_COUNT") + 1);
        if (AppSessionManager.isNeverUpdated()) {
            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", picName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            shareVideo(6);
        } else {
            shareImage(2);
        }
    }

    @Override
    public void shareToFacebook() {
        Prefs.putInt("SHARE_FB_COUNT", Prefs.getInt("SHARE_FB_COUNT") + 1);
        if (AppSessionManager.isNeverUpdated()) {
            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", picName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            shareVideo(7);
        } else {
            shareImage(3);
        }
    }

    @Override
    public void shareToOther() {
        Prefs.putInt("SHARE_OTHER_COUNT", Prefs.getInt("SHARE_OTHER_COUNT") + 1);
        if (AppSessionManager.isNeverUpdated()) {
            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", picName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            shareVideo(8);
        } else {
            shareImage(4);
        }
    }

    /**
     * pendingAction is set before the permission check so onPermissionResult can resume this save;
     * without permission the method only requests it. With a bitmap and a name, it inserts the
     * image through ArtworkSaver, asks the media scanner to index the returned path and reports
     * success. An empty path reports failure, and a missing bitmap or name returns silently.
     */
    private void saveImage() {
        pendingAction = 1;
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            if (picBitmap == null || TextUtils.isEmpty(picName)) {
                return;
            }
            String path = ArtworkSaver.getInstance().insertImage(activity.getContentResolver(),
                    picBitmap, picName, "");
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path));
                activity.sendBroadcast(intent);
                view.showSaveSuccess();
            } else {
                view.showSaveFailed();
            }
        }
    }

    private void shareImage(int shareIntent) {
        pendingAction = shareIntent;
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            if (picBitmap == null || TextUtils.isEmpty(picName)) {
                return;
            }
            File file = new File(Environment.getExternalStorageDirectory(), "PixelColor/pics/" + picName + ".png");
            boolean ok = FileUtils.ensureDirectory(file.getParentFile());
            if (ok) {
                boolean result = BitmapUtils.saveBitmap(picBitmap, file, Bitmap.CompressFormat.PNG);
                if (result) {
                    Uri uri = Uri.fromFile(file);
                    Intent shareIntent2 = new Intent();
                    if (shareIntent == 2) {
                        shareIntent2.setPackage("com.instagram.android");
                        if (!AppInstallUtil.isInstalled("com.instagram.android")) {
                            view.showInstagramNotInstalled();
                            return;
                        }
                    } else if (shareIntent == 3) {
                        shareIntent2.setPackage("com.facebook.katana");
                        if (!AppInstallUtil.isInstalled("com.facebook.katana")) {
                            view.showFacebookNotInstalled();
                            return;
                        }
                    }
                    shareIntent2.setAction(Intent.ACTION_SEND);
                    shareIntent2.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent2.setType("image/*");
                    view.launchShareIntent(shareIntent2);
                } else {
                    view.showShareFailed();
                }
            } else {
                view.showShareFailed();
            }
        }
    }

    /**
     * wantSave is set before the guard so that a save asked for during encoding is replayed by
     * onSaveFinished. Example: a tap while encoding sets wantSave and returns. When encoding ends,
     * onSaveFinished calls this again with videoPath set, which takes the broadcast branch and
     * reports success. An empty record never encodes.
     */
    private void saveVideo() {
        pendingAction = 5;
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            this.wantSave = true;
            if (saving || picRecord.rows.size() == 0) {
                return;
            }
            if (TextUtils.isEmpty(videoPath)) {
                this.saving = true;
                picSaver.save(this.picName, this.picContent, picRecord);
            } else {
                //save video
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(videoPath)));
                activity.sendBroadcast(intent);
                view.showSaveSuccess();
            }
        }
    }

    /**
     * The install check comes before any encoding, so a missing Instagram or Facebook app is
     * reported at once. As in saveVideo, a request during encoding only sets wantSave, and a
     * missing videoPath starts encoding whose finish calls this method again.
     */
    private void shareVideo(int shareIntent) {
        pendingAction = shareIntent;
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            Intent intent = new Intent();
            if (pendingAction == 6) {
                intent.setPackage("com.instagram.android");
                if (!AppInstallUtil.isInstalled("com.instagram.android")) {
                    view.showInstagramNotInstalled();
                    return;
                }
            } else if (pendingAction == 7) {
                intent.setPackage("com.facebook.katana");
                if (!AppInstallUtil.isInstalled("com.facebook.katana")) {
                    view.showFacebookNotInstalled();
                    return;
                }
            }
            this.wantSave = true;
            if (saving || picRecord.rows.size() == 0) {
                return;
            }

            if (TextUtils.isEmpty(videoPath)) {
                this.saving = true;
                picSaver.save(picName, picContent, picRecord);
            } else {
                File file = new File(videoPath);
                if (pendingAction == 6) {
                    intent.setPackage("com.instagram.android");
                } else if (pendingAction == 7) {
                    intent.setPackage("com.facebook.katana");
                }
                intent.setAction(Intent.ACTION_SEND);
                Uri uri;
                // From API 24 the file is exposed through a FileProvider with authority
                // "<package>.provider" plus a read grant; earlier versions pass the raw file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("video/*");
                view.launchShareIntent(intent);
            }
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cancels any encoding on API 18 and up, recycles the still bitmap, deletes an encoded video
     * the user never asked to keep, and releases the wake lock taken in handleIntent.
     */
    @Override
    public void release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            picSaver.cancelSave();
        }
        if (picBitmap != null && !picBitmap.isRecycled()) {
            picBitmap.recycle();
            picBitmap = null;
        }
        if (!wantSave && !TextUtils.isEmpty(videoPath)) {
            FileUtils.deleteFile(videoPath);
        }
        wakeLock.release();
    }

    /**
     * Resetting saveProgressOffset to 0 lets the first onProgress after a new request take a fresh
     * baseline. saving itself is cleared by the onSaveCancelled callback.
     */
    @Override
    public void cancelSave() {
        picSaver.cancelSave();
        this.wantSave = false;
        this.saveProgressOffset = 0;
    }

    private ProjectSaver.ProjectSaveCallback saveListener = new ProjectSaver.ProjectSaveCallback() {
        @Override
        public void onSaveCancelled() {
            saving = false;
        }

        // The first call after wantSave is set fixes the baseline. Example: cur 40 of total 100
        // sets start to 40 and offset to 60 and shows the progress view; a later cur of 70 reports
        // updateProgress(60, 30), so the bar covers only the remaining work.
        @Override
        public void onProgress(int cur, int total) {
            if (wantSave && saveProgressOffset == 0) {
                saveProgressStart = cur;
                saveProgressOffset = total - saveProgressStart;
                view.showSavingProgress();
            }
            if (saveProgressOffset != 0) {
                view.updateProgress(saveProgressOffset, cur - saveProgressStart);
            }
        }

        // Stores the path even when ok is false. With wantSave set, success replays pendingAction,
        // which takes the file branch when the path is non-empty because saving is now false.
        // Failure reports a save failure when pendingAction is 5 and a share failure otherwise.
        @Override
        public void onSaveFinished(boolean ok, String path) {
            saving = false;
            view.hideSavingProgress();
            videoPath = path;
            if (wantSave) {
                if (ok) {
                    if (pendingAction == 5) {
                        saveVideo();
                    } else {
                        shareVideo(pendingAction);
                    }
                } else {
                    if (pendingAction == 5) {
                        view.showSaveFailed();
                    } else {
                        view.showShareFailed();
                    }
                }
            }
        }
    };
}
