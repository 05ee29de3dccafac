/*
 * Callbacks CameraPresenter makes after the permission check and after pixelation.
 */
package com.calvofen.number.pixel.art.view;

/**
 * The camera screen as CameraPresenter drives it, implemented by CameraActivity.
 */
public interface CameraView {
    void finishWithPicture(String picName);

    void setupCamera();

    void showPermissionRefused();
}
