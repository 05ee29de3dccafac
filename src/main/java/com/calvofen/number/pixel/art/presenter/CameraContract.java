/*
 * Lists the calls the camera screen makes: asking for camera permission, passing on the permission
 * result, and turning a bitmap into an import project.
 */
package com.calvofen.number.pixel.art.presenter;

import android.graphics.Bitmap;

/**
 * Actions the camera screen forwards to its presenter, implemented by CameraPresenter. The import
 * page's presenter contract is ImportPresenter.
 */
public interface CameraContract {

    void requestCameraPermission();

    /**
     * Receives the arguments of the host's onRequestPermissionsResult unchanged.
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Pixelates bitmap into a new import project: blocks of unit px, scale cells a side and at
     * most colorCount colours.
     */
    void startExport(Bitmap bitmap, float unit, int scale, int colorCount);
}
