/*
 * Handles the camera screen's permission check and its export. The view must call
 * requestCameraPermission first, and it opens the camera either at once or after the system
 * dialog, whose answer comes back through onPermissionResult. startExport runs later on a captured
 * bitmap and passes PixelatorImpl's result string to the view. The view and the activity are the
 * same object, so the permission calls and the view callbacks reach the same screen.
 */
package com.calvofen.number.pixel.art.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calvofen.number.pixel.art.task.Pixelator;
import com.calvofen.number.pixel.art.task.PixelatorImpl;
import com.calvofen.number.pixel.art.view.CameraView;

/**
 * Presenter for the camera screen. The view passed in must also be an Activity. setupCamera runs
 * once the camera may be used, and finishWithPicture hands back the name of the new project.
 */
public class CameraPresenter implements CameraContract {

    /**
     * Request code matched in onPermissionResult; results for any other code are ignored there.
     */
    private static final int REQUEST_CAMERA = 1;

    private CameraView view;
    private Activity activity;

    public CameraPresenter(CameraView view) {
        this.view = view;
        // The cast throws ClassCastException at construction when the view is not an Activity.
        this.activity = (Activity) view;
    }

    /**
     * With the permission already held, setupCamera runs at once, before this returns.
     */
    @Override
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            view.setupCamera();
        } else {
            // The answer comes later through the activity, so setupCamera runs only if the
            // activity passes the result on to onPermissionResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array counts as refused, like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                view.setupCamera();
            } else {
                view.showPermissionRefused();
            }
        }
    }

    @Override
    public void startExport(Bitmap bitmap, float unit, int scale, int colorCount) {
        // A new PixelatorImpl for each export; its result string goes unchanged to
        // finishWithPicture.
        new PixelatorImpl(new Pixelator.ResultCallback() {
            @Override
            public void onResult(String result) {
                view.finishWithPicture(result);
            }
        }).pixelate(bitmap, unit, scale, colorCount);
    }
}
