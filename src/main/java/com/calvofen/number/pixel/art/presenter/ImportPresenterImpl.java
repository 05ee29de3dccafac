/*
 * Runs the list of imported pictures: an ImportLoader loads the whole list and single new imports,
 * and its callback hands them to the view and keeps the list in items. Sharing, deleting and
 * restoring follow the gallery pattern but use the private "import" folder, and the storage
 * permission request uses code 100, with pendingPosition carrying the position across the request.
 * Charging coins for a new import, through chargeImportCoins or unlockWithCoins, ends by closing
 * the import dialog and starting the camera. items starts as an empty list until the loaded list
 * replaces it, and new entries go in at index 1 in both the list and the view.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.manager.ArtworkSaver;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.task.ImportLoader;
import com.calvofen.number.pixel.art.task.ImportLoaderImpl;
import com.calvofen.number.pixel.art.view.GalleryPageView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportPresenterImpl implements ImportPresenter {

    private Fragment fragment;
    private ImportLoader loader;
    private GalleryPageView view;
    private List<Data> items;
    private int pendingPosition;
    private ImportLoader.ImportCallback listener = new ImportLoader.ImportCallback() {
        @Override
        public void onImportListLoaded(List<Data> list) {

            // The view receives the list before items is replaced, so both then refer to the
            // loaded list.
            view.setItems(list);


            items = list;

        }

        @Override
        public void onImportLoaded(Data data) {
            // A null result is ignored. Otherwise the view gets insertItem(1, …) and openPicture,
            // and the open counters go up.
            if (data != null) {
                view.insertItem(1, data);
                view.openPicture(data);

                trackPictureOpened(data);

            }
        }
    };

    public ImportPresenterImpl(GalleryPageView view) {

        this.view = view;
        // The view must itself be a support Fragment, or this cast throws ClassCastException.
        this.fragment = (Fragment) view;
        loader = new ImportLoaderImpl(listener);
        items = new ArrayList<>();
    }

    @Override
    public void start() {

        loader.loadImports();
    }

    @Override
    public void importFile(String path) {
        loader.loadImport(path);
    }

    @Override
    public void addItem(Data data) {
        // Index 1 matches the view insert in onImportLoaded; List.add(1, …) throws
        // IndexOutOfBoundsException while items is empty.
        items.add(1, data);
    }

    @Override
    public void onEventReceived(ColoredEvent event) {
        // Only index-0 events tagged "import" are handled, and a matching item is just redrawn; no
        // fields are copied.
        if (event.getIndex() == 0 && event.getColor().equals("import")) {

            if (items.contains(event.getData())) {
                view.refreshItem(items.indexOf(event.getData()));
            }
        }
    }

    @Override
    public void openPicture(int position) {
        // Only the open counters change here.
        trackPictureOpened(items.get(position));

    }

    @Override
    public boolean chargeImportCoins() {

        // The price comes from Prefs. Example: with 40 coins and a cost of 25, 25 are spent,
        // CoinUpdateEvent(15) is posted, the dialog closes, the camera starts and true is
        // returned; with 20 coins nothing changes and false is returned.
        int cost = Prefs.getInt("IMPORT_COIN_COST");
        if (CoinManager.getInstance().getCoins() >= cost) {

            int before = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(cost);
            EventBus.getDefault().post(new CoinUpdateEvent(before - cost));

            view.dismissImportDialog();
            view.startCamera();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same Prefs counter keys as the gallery, so gallery and import opens add up
     * together.
     */
    private void trackPictureOpened(Data data) {
        Map<String, String> map = new HashMap<>();
        map.put("where", "import");
        map.put("name", data.getPicName());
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

        String picName = items.get(position).getPicName();
        if (!checkStoragePermission()) {
            pendingPosition = position;
            return;
        }
        // Reads from the "import" folder but writes to the same PixelColor/pics/<picName>.png path
        // as the gallery, so equal names share one file.
        File importDir = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
        File contentFile = new File(importDir, picName + File.separator + "content.json");
        GridState gridState = null;
        if (FileUtils.isExistingFile(contentFile)) {
            String text = FileUtils.readText(contentFile);
            gridState = PixelJson.parsePixelData(text);
        }
        File recordFile = new File(importDir, picName + File.separator + "record.json");
        PixelGrid history = null;
        if (FileUtils.isExistingFile(recordFile)) {
            String record = FileUtils.readText(recordFile);
            history = PixelJson.parseActions(record);
        }

        Bitmap bitmap = PixelMapRenderer.renderThumbnail(gridState, history);
        File destFile = new File(Environment.getExternalStorageDirectory(), "PixelColor/pics/" + picName + ".png");

        // A toast appears only when prepareFile fails; when saveBitmap returns false nothing is
        // shown.
        if (FileUtils.prepareFile(destFile)) {
            if (BitmapUtils.saveBitmap(bitmap, destFile, Bitmap.CompressFormat.PNG)) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getApplicationContext().getPackageName() + ".provider", destFile);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(destFile);
                }
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/*");
                view.startActivityFor(share);
            }
        } else {
            Toast.makeText(AppSessionManager.getApplication(), R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deletePicture(int position) {


        //删除图片
        Data data = items.remove(position);
        // The whole import/<picName> directory is removed, content.json included, and no event is
        // posted.
        final String picName = data.getPicName();
        File importFile = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
        File pictureImportDir = new File(importFile, picName);
        FileUtils.deleteDir(pictureImportDir);
        view.removeItem(position);
    }

    @Override
    public void restorePicture(final int position) {
        Data data = items.get(position);

        //清空record
        final String picName = data.getPicName();

        File library = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
        File contentFile = new File(library, picName + File.separator + "content.json");
        String text = FileUtils.readText(contentFile);
        // content.json is read without an existence check, and model.grid must have at least one
        // row.
        GridState model = PixelJson.parsePixelData(text);
        PixelGrid copy = new PixelGrid();
        copy.rows = new ArrayList<>();
        // The grid has no rows and every cell is -1, sized like model.grid.
        copy.cells = new int[model.grid.length][model.grid[0].length];
        for (int i = 0; i < copy.cells.length; i++) {
            for (int j = 0; j < copy.cells[i].length; j++) {
                copy.cells[i][j] = -1;
            }
        }


        // After a successful save only the item is redrawn; no event is posted and no completion
        // state changes.
        ArtworkSaver.getInstance().saveArtwork(data.getPicName(),"import",model,copy, new ArtworkSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                view.refreshItem(position);
            }

            @Override
            public void onFailure() {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 matches checkStoragePermission. A dismissed request delivers no result and
        // counts as refused.
        if (requestCode == 100) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                view.showPermissionRefused();
            } else {
                sharePicture(pendingPosition);
            }
        }
    }

    @Override
    public void unlockWithCoins(int coins, int cost) {

        // The incoming coins are counted in before comparing. Example: balance 10, coins 20, cost
        // 25 gives now 30, then 5 after paying; addCoins(-5) leaves 5 and the camera starts.
        // Balance 0 with the same numbers gives 20, which is short, so 20 are added and the flight
        // animation and toast show.
        int now = CoinManager.getInstance().getCoins() + coins;

        if (now >= cost) {
            now -= cost;
            CoinManager.getInstance().addCoins(coins - cost);


            view.dismissImportDialog();
            view.startCamera();


        } else {
            CoinManager.getInstance().addCoins(coins);
            view.showCoinFlight(coins);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }

        // In both branches the posted value equals the balance the branch leaves behind.
        EventBus.getDefault().post(new CoinUpdateEvent(now));
    }

    /**
     * Returns false and starts a request with code 100 when WRITE_EXTERNAL_STORAGE is not granted;
     * onRequestPermissionsResult resumes the share for that code.
     */
    private boolean checkStoragePermission() {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(AppSessionManager.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.log("没权限");

            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            hasPermission = false;
        }
        return hasPermission;
    }
}
