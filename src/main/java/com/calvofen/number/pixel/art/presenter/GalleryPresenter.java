/*
 * Declares the gallery presenter's operations: list positions, Data items, coloured events and
 * screen lifecycle points come in from the view.
 */
package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

/**
 * Actions the gallery tab forwards to its presenter: opening, sharing, deleting, restoring and
 * unlocking pictures, and permission results.
 */
public interface GalleryPresenter {

    void deletePicture(int position);
    void sharePicture(int position);
    void trackPictureOpened(int position);
    void restorePicture(int position);
    void onPictureUnlocked(Data data);
    void unlockWithReward(Data data, int reward, int cost);
    boolean tryUnlock(Data data);
    void onDataChanged(ColoredEvent event);
    void onStart();

    /**
     * Takes the same three arguments as Activity.onRequestPermissionsResult, so the view can pass
     * them straight on.
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    void onReady();
}
