/*
 * Lists what SharePresenter asks the share screen to show: the loaded picture with its move record
 * and a bitmap, save progress (show, update, hide) and its outcome, share intents or app-missing
 * messages, a rating prompt, and a move to another activity.
 */
package com.calvofen.number.pixel.art.view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

/**
 * The share screen as SharePresenter drives it, implemented by ShareActivity.
 */
public interface ShareView {

    void setPixelArt(GridState state, PixelGrid pixelGrid);

    void showBitmap(Bitmap bitmap);

    void showStarDialog();

    void playSaveButtonAnimation();

    void showStoragePermissionDialog();

    void showSavingProgress();

    void updateProgress(int progress, int max);

    void hideSavingProgress();

    void showSaveSuccess();

    void showSaveFailed();

    void launchShareIntent(Intent intent);

    void showShareFailed();

    void showInstagramNotInstalled();

    void showFacebookNotInstalled();

    void openActivity(Class activity);
}
