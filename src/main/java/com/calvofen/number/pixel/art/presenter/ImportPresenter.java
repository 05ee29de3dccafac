/*
 * Declares what the import page calls on its presenter: loading, opening, sharing, deleting and
 * restoring listed pictures, importing a file by path, coin unlocks and charges, and forwarding
 * permission results and coloured events.
 */
package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

/**
 * Presenter contract for the import page, implemented by ImportPresenterImpl. Positions are
 * indices into its item list.
 */
public interface ImportPresenter {
    void start();

    void openPicture(int position);

    void unlockWithCoins(int coins, int cost);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void addItem(Data data);

    void onEventReceived(ColoredEvent event);

    void importFile(String path);

    void sharePicture(int position);

    boolean chargeImportCoins();

    void deletePicture(int position);

    void restorePicture(int position);
}
