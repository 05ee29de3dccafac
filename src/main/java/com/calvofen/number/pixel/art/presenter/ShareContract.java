/*
 * Declares the share screen's actions, starting with handleIntent, which receives the Intent that
 * opened the screen; the save, share and navigation calls follow.
 */
package com.calvofen.number.pixel.art.presenter;

import android.content.Intent;

/**
 * Actions the share screen forwards to its presenter, implemented by SharePresenter.
 */
public interface ShareContract {

    void handleIntent(Intent intent);

    /**
     * Same arguments as Activity.onRequestPermissionsResult, passed straight on by the screen.
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void goHome();

    void saveToGallery();

    void shareToInstagram();

    void shareToFacebook();

    void shareToOther();

    /**
     * Stops any encoding and releases what handleIntent took; called when the screen is destroyed.
     */
    void release();

    void cancelSave();
}
