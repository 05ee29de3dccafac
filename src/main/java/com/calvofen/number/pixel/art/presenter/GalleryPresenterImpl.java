/*
 * Runs the library gallery: a LibraryLoader fills galleryItems through the listener callback and
 * hands the same list to the view, and the position-based actions (open tracking, share, delete,
 * restore) then index into that list. galleryItems stays null until the callback has run, so
 * onDataChanged, onPictureUnlocked and every position-based method need onReady's load to have
 * finished first. Changes are announced over EventBus as ColoredEvent, UnlockEvent and
 * CoinUpdateEvent so other screens can follow them. Sharing can stop to ask for storage
 * permission; the position is kept in pendingPosition and onPermissionResult resumes it for
 * request code 0.
 */
package com.calvofen.number.pixel.art.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.category.logic.CompleteRewardDao;
import com.calvofen.number.pixel.art.category.logic.CompleteRecord;
import com.calvofen.number.pixel.art.fragment.GalleryFragment;
import com.calvofen.number.pixel.art.manager.ArtworkSaver;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.task.LibraryLoader;
import com.calvofen.number.pixel.art.task.LibraryLoaderImpl;
import com.calvofen.number.pixel.art.view.GalleryView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryPresenterImpl implements GalleryPresenter {

    private GalleryView view;
    private final LibraryLoader loader;
    private List<Data> galleryItems;
    private GalleryFragment fragment;
    private int pendingPosition;
    /**
     * The loaded list replaces galleryItems, which every index lookup below relies on.
     */
    private LibraryLoader.LibraryCallback listener = new LibraryLoader.LibraryCallback() {
        @Override
        public void onLibraryLoaded(List<Data> libraryItems) {
            galleryItems = libraryItems;
            view.setItems(galleryItems);
        }
    };

    public GalleryPresenterImpl(GalleryView view, GalleryFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        // Field initializers run before the constructor body, so listener is already set when the
        // loader receives it.
        this.loader = new LibraryLoaderImpl(listener);
    }

    @Override
    public void onReady() {
        loader.load();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDataChanged(ColoredEvent event) {
        // Only index-0 events tagged "library" are handled, and matching uses Data's equals: a
        // known item gets its played flag copied and is redrawn in place, while an unknown one is
        // inserted at the top of the view.
        if (event.getIndex() == 0) {
            if (event.getColor().equals("library")) {
                if (galleryItems.contains(event.getData())) {
                    int index = galleryItems.indexOf(event.getData());
                    galleryItems.get(index).setPlayed(event.getData().isPlayed());
                    view.refreshItem(index);
                } else {
                    view.insertItem(0, event.getData());
                }
            }
        }
    }

    @Override
    public boolean tryUnlock(Data data) {

        // The picture's price comes from getProgress. Example: with 50 coins and a cost of 30, 30
        // are spent, CoinUpdateEvent(20) is posted, the dialog closes, UnlockEvent is posted, the
        // picture opens and true is returned; with 20 coins nothing changes and false is returned.
        int cost = data.getProgress();
        if (CoinManager.getInstance().getCoins() >= cost) {
            // The balance is read before spending so the posted value can be computed as before
            // minus cost.
            int before = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(cost);
            EventBus.getDefault().post(new CoinUpdateEvent(before - cost));

            view.dismissUnlockDialog();
            // The flag is changed before UnlockEvent is posted, so listeners receive the updated
            // Data.
            data.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(data));
            view.openPicture(data);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onPictureUnlocked(Data data) {
        // The unlock is stored through PictureRepository first; the list item is only touched and
        // redrawn if it is present.
        PictureRepository.unlockPicture(data.getPicName());
        if (galleryItems.contains(data)) {
            int index = galleryItems.indexOf(data);
            galleryItems.get(index).setUnlocked(false);
            view.refreshItem(index);
        }
    }

    @Override
    public void trackPictureOpened(int position) {
        Data data = galleryItems.get(position);

        Map<String, String> map = new HashMap<>();
        map.put("where", "gallery");
        map.put("name", data.getPicName());
        // The "coin value" entry depends on COIN_VALUE: for 1 the first-installed version code
        // chooses the label (19 or higher gives "Value1 1.3.15", lower gives "Value1 1.3.14"); any
        // other value, say 3, gives just "Value3".
        int value = Prefs.getInt("COIN_VALUE");
        if (value == 1) {
            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
            if (versionCode >= 19) {
                map.put("coin value", "Value" + value + " " + "1.3.15");
            } else {
                map.put("coin value", "Value" + value + " " + "1.3.14");
            }
        } else {
            map.put("coin value", "Value" + value);
        }


        // Each counter is read and written back plus one.
        Prefs.putInt("OPEN_COUNT", Prefs.getInt("OPEN_COUNT") + 1);
        Prefs.putInt("OPEN_PIC_COUNT_PER_SESSION", Prefs.getInt("OPEN_PIC_COUNT_PER_SESSION") + 1);
        if (AppSessionManager.isNeverUpdated()) {
            int count = Prefs.getInt("LAUNCH_COUNT");
            if (count == 1) {
            }

            if (DateUtils.isInstalledToday()) {
            }
        }
    }

    @Override
    public void sharePicture(int position) {

        // The name is read before the permission check, so a bad position throws before any
        // permission request starts.
        String picName = galleryItems.get(position).getPicName();
        // Without permission a request with code 0 has already been started; the position is saved
        // so onPermissionResult can call this method again.
        if (!checkStoragePermission()) {
            pendingPosition = position;
            return;
        }
        // content.json and record.json under library/<picName>/ are each optional; a missing file
        // leaves null for renderThumbnail.
        File library = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);
        File contentFile = new File(library, picName + File.separator + "content.json");
        GridState data = null;
        if (FileUtils.isExistingFile(contentFile)) {
            String text = FileUtils.readText(contentFile);
            data = PixelJson.parsePixelData(text);
        }
        File recordFile = new File(library, picName + File.separator + "record.json");
        PixelGrid history = null;
        if (FileUtils.isExistingFile(recordFile)) {
            String record = FileUtils.readText(recordFile);
            history = PixelJson.parseActions(record);
        }
        Bitmap bitmap = PixelMapRenderer.renderThumbnail(data, history);
        // The same picName always maps to the same PNG path on external storage.
        File destFile = new File(Environment.getExternalStorageDirectory(), "PixelColor/pics/" + picName + ".png");
        // A toast appears only when prepareFile fails; when saveBitmap returns false nothing is
        // shown.
        if (FileUtils.prepareFile(destFile)) {
            if (BitmapUtils.saveBitmap(bitmap, destFile, Bitmap.CompressFormat.PNG)) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getApplicationContext().getPackageName() + ".provider", destFile);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    contentUri = Uri.fromFile(destFile);
                }
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                share.setType("image/*");
                view.startActivityFor(share);
            }
        } else {
            Toast.makeText(AppSessionManager.getApplication(), R.string.share_failed, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void deletePicture(int position) {
        // The item leaves the list before view.removeItem so both keep the same positions.
        Data data = galleryItems.remove(position);

        String picName = data.getPicName();

        File library = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);

        File recordFile = new File(library, picName + File.separator + "record.json");
        File maskFile = new File(library, picName + File.separator + "mask.png");
        // record.json and mask.png are deleted while content.json stays in place.
        FileUtils.deleteFile(recordFile);
        FileUtils.deleteFile(maskFile);

        view.removeItem(position);

        // The event is posted with index 2; onDataChanged here handles only index 0, so it reaches
        // other subscribers.
        data.setPlayed(false);

        PictureRepository.setCompleted(picName, false);
        ColoredEvent event = new ColoredEvent(data, 2, "library");
        EventBus.getDefault().post(event);

        // The first CompleteRecord whose picName matches, if any, is passed to complete.delete.
        final CompleteRewardDao complete = ((ColorNumberApplication) AppSessionManager.getApplication()).getDaoSession().getCompleteRewardDao();

        List<CompleteRecord> list = complete.queryBuilder().where(CompleteRewardDao.Properties.PicName.eq(picName)).list();
        if (list.size() > 0) {
            complete.delete(list.get(0));
        }
    }

    @Override
    public void restorePicture(final int position) {


        // Unlike sharePicture, content.json is read without an existence check.
        Data data = galleryItems.get(position);

        //清空record
        final String picName = data.getPicName();

        File library = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);
        File contentFile = new File(library, picName + File.separator + "content.json");
        String text = FileUtils.readText(contentFile);
        GridState model = PixelJson.parsePixelData(text);
        // The new PixelGrid has no rows and a cell array the size of model.grid with every entry
        // -1; a 16x16 grid gives 16x16 cells of -1. model.grid[0] needs at least one row.
        final PixelGrid copy = new PixelGrid();
        copy.rows = new ArrayList<>();
        copy.cells = new int[model.grid.length][model.grid[0].length];
        for (int i = 0; i < copy.cells.length; i++) {
            for (int j = 0; j < copy.cells[i].length; j++) {
                copy.cells[i][j] = -1;
            }
        }


        final Data finalData = data;
        // The cleared grid is saved under the "library" folder; the callback below decides what
        // happens next.
        ArtworkSaver.getInstance().saveArtwork(data.getPicName(), "library",model,copy, new ArtworkSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                // Only after a successful save is the item redrawn, its played flag cleared, the
                // index-2 event posted and the completed mark removed; failure changes nothing.
                view.refreshItem(position);
                finalData.setPlayed(false);
                ColoredEvent event = new ColoredEvent(finalData, 2, "library");
                EventBus.getDefault().post(event);
                PictureRepository.setCompleted(picName, false);
            }

            @Override
            public void onFailure() {

            }
        });

        // This deletion runs at once, without waiting for the save callback above.
        final CompleteRewardDao complete = ((ColorNumberApplication) AppSessionManager.getApplication()).getDaoSession().getCompleteRewardDao();

        List<CompleteRecord> list = complete.queryBuilder().where(CompleteRewardDao.Properties.PicName.eq(picName)).list();
        if (list.size() > 0) {
            complete.delete(list.get(0));
        }

    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Code 0 matches checkStoragePermission. Only the first result is read; a dismissed
            // request delivers none and counts as refused.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                view.showPermissionRefused();
            } else {
                sharePicture(pendingPosition);
            }
        }
    }

    /**
     * Returns false and starts a request with code 0 when WRITE_EXTERNAL_STORAGE is not granted;
     * onPermissionResult handles that code.
     */
    private boolean checkStoragePermission() {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(AppSessionManager.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.log("没权限");
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            hasPermission = false;
        }
        return hasPermission;
    }

    @Override
    public void unlockWithReward(Data data,int coins,int cost) {


        // The reward is counted in before comparing. Example: balance 10, reward 25, cost 30 gives
        // now 35, then 5 after paying; addCoins(-5) leaves 5 and the picture opens. Balance 0 with
        // the same numbers gives 25, which is short, so all 25 are added and the flight animation
        // and toast show.
        int now = CoinManager.getInstance().getCoins() + coins;

        if (now >= cost) {
            now -= cost;
            CoinManager.getInstance().addCoins(coins - cost);

            view.dismissUnlockDialog();
            data.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(data));
            view.openPicture(data);


        } else {
            CoinManager.getInstance().addCoins(coins);
            view.showCoinFlight(coins);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }

        // In both branches the posted value equals the balance the branch leaves behind.
        EventBus.getDefault().post(new CoinUpdateEvent(now));
    }
}
