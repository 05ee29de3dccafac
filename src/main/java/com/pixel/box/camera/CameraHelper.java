/*
 * Every query reads a fresh Camera.CameraInfo by id, so nothing is cached between calls. The two
 * size methods need an opened Camera, because they read the sizes its Parameters support. Callers
 * open a camera by id, use getDisplayOrientation for its preview rotation, and pick sizes that
 * match the screen.
 */
package com.pixel.box.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera ids, facing and orientation over android.hardware.Camera, and the choice of preview and
 * picture sizes for the screen.
 */
public class CameraHelper {

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int cameraId) {
        // Camera.open throws a RuntimeException when the camera is in use or unavailable; the
        // caller must release the returned Camera.
        return Camera.open(cameraId);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused for every id, and the search stops at the first camera with the
        // wanted facing.
        for (int id = 0; id < getCameraCount(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies only the facing into the holder.
     */
    public void getCameraInfo(int cameraId, CameraInfoHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        holder.facing = info.facing;
    }

    /**
     * Degrees the camera image must turn clockwise to stand upright on the activity's display.
     * Mirroring is left to the caller, so a front camera's image is taken unmirrored.
     */
    public int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // ROTATION_0, and any other value, leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0.
            return (info.orientation + degrees) % 360;
        }
        // Back sensor at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180; adding 360
        // keeps the result from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public static Camera.Size getOptimalPreviewSize(Camera camera, int width, int height) {
        return getOptimalSize(camera.getParameters().getSupportedPreviewSizes(), width, height);
    }

    public static Camera.Size getOptimalPictureSize(Camera camera, int width, int height) {
        return getOptimalSize(camera.getParameters().getSupportedPictureSizes(), width, height);
    }

    /**
     * Camera sizes are landscape, so the screen's long side is matched with their width. Among
     * the sizes within 0.1 of the screen's aspect ratio, the one whose height is nearest the
     * screen's short side wins; with none, the nearest height of all.
     */
    private static Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // A 1080x1920 screen gives 1920/1080, about 1.78, which matches 1280x720 (1.78) but not
        // 640x480 (1.33).
        double targetRatio = (double) longSide / shortSide;
        Camera.Size optimal = null;
        for (Camera.Size size : sizes) {
            if (Math.abs((double) size.width / size.height - targetRatio) <= 0.1
                    && (optimal == null || Math.abs(size.height - shortSide) < Math.abs(optimal.height - shortSide))) {
                optimal = size;
            }
        }
        // The fallback ignores aspect ratio; an empty list returns null.
        if (optimal == null) {
            for (Camera.Size size : sizes) {
                if (optimal == null || Math.abs(size.height - shortSide) < Math.abs(optimal.height - shortSide)) {
                    optimal = size;
                }
            }
        }
        return optimal;
    }

    /**
     * The facing of a camera, CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
     */
    public static class CameraInfoHolder {
        public int facing;
    }
}
