/*
 * Runs a camera screen that shows the live camera through GPUImage with a MosaicFilter, freezes a
 * shot or a cropped gallery picture in the same filter, and passes that still to the presenter for
 * export. The seek bar sets a cell count of progress + 30, and the scale sent to the filter is an
 * image or view size divided by that count. CameraController owns the open Camera: onPause
 * releases it, and onResume reopens it unless previewEnabled is false because a still is on screen
 * or a gallery pick is under way. Permission results go to the presenter; setupCamera,
 * showPermissionRefused and finishWithPicture are this screen's CameraView callbacks.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.base.BaseActivity;
import com.calvofen.number.pixel.art.dialog.DialogHelper;
import com.calvofen.number.pixel.art.presenter.CameraContract;
import com.calvofen.number.pixel.art.presenter.CameraPresenter;
import com.calvofen.number.pixel.art.view.CameraView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.pixel.box.camera.CameraHelper;
import com.pixel.box.camera.MosaicFilter;
import com.virgo.VirgoX;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Camera screen: shows a live mosaic-filtered preview, captures a photo or takes a cropped gallery
 * image, and hands the still to the presenter for export. cameraController, cameraRenderer and
 * gpuImage exist only after setupCamera has run.
 */
public class CameraActivity extends BaseActivity implements CameraView {

  /**
   * Prefs key for the last seek bar position, restored in setupCamera and rewritten on every
   * change.
   */
  private static final String KEY_LAST_IMPORT_DIFFICULTY = "LAST_IMPORT_DIFFICULTY";
  /**
   * Request code for the gallery pick; a successful result starts the crop.
   */
  private static final int REQUEST_CALL_GALLERY = 0;
  /**
   * Request code for the crop, whose result carries the still as a bitmap in the "data" extra.
   */
  private static final int REQUEST_CROP = 1;
  /**
   * Message that re-enables the switch-camera button, sent with a 2000 ms delay after each switch.
   */
  private static final int MSG_SWITCH_CAMERA = 0;

  @BindView(R.id.gl_surface_view) GLSurfaceView mSurfaceView;
  @BindView(R.id.seek_bar) SeekBar mSeekBar;
  @BindView(R.id.progress_bar) ProgressBar mProgressBar;
  @BindView(R.id.rl_camera_btn_container) RelativeLayout mRlCameraBtnContainer;
  @BindView(R.id.iv_switch_camera) ImageView mIvSwitchCamera;
  @BindView(R.id.ll_btn_container) LinearLayout mLlBtnContainer;
  @BindView(R.id.btn_re_shoot) Button mBtnReShoot;

  private CameraContract presenter;

  /**
   * Renders either the live camera or the still through cameraRenderer into mSurfaceView.
   */
  private GPUImage gpuImage;
  /**
   * Used to count cameras, read facing and orientation, and open a camera by id.
   */
  private CameraHelper cameraManager;
  private CameraController cameraController;
  private MosaicFilter cameraRenderer;

  /**
   * Pixel size last sent to the filter, a size divided by progress + 30; it is also the scale
   * passed to startExport.
   */
  private float scale;
  /**
   * Still shown in place of the preview; null during live preview, recycled on re-shoot and in
   * onDestroy.
   */
  private Bitmap capturedBitmap;
  private CameraHandler handler;

  /**
   * False while a still is shown or a gallery pick and crop are pending, which keeps onResume from
   * reopening the camera.
   */
  private boolean previewEnabled = true;
  /**
   * Cleared when a shot starts and set again in the picture callback, so shutter taps in between
   * are ignored.
   */
  private boolean captureReady = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    VirgoX.loadAndshow(this, "las_activity_camera");
    presenter = new CameraPresenter(this);
    presenter.requestCameraPermission();
    handler = new CameraHandler(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Before the camera permission is granted there is no camera to resume.
    if (previewEnabled && cameraController != null) {
      // Posting runs resumePreview on the surface view's queue after onResume returns;
      // startPreview reads the view's size there for the scale.
      mSurfaceView.post(new Runnable() {
        @Override public void run() {
          cameraController.resumePreview();
        }
      });
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // stopPreview releases the Camera entirely, so camera becomes null and onResume must open it
    // again.
    if (cameraController != null) {
      cameraController.stopPreview();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Nothing else frees the still when the screen closes without a re-shoot.
    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
      capturedBitmap.recycle();
      capturedBitmap = null;
    }
    // Drops a pending switch re-enable message so it is not delivered after the screen is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Creates the filter pipeline and the controller without opening a camera; a camera is opened
   * only when resumePreview runs.
   */
  @Override public void setupCamera() {
    // A max of 48 gives cell counts from 30 to 78 wherever progress + 30 is used.
    mSeekBar.setMax(48);
    int progress = Prefs.getInt(KEY_LAST_IMPORT_DIFFICULTY);
    // Set before setupSeekBar installs the listener, so restoring the value neither rewrites Prefs
    // nor touches the filter.
    mSeekBar.setProgress(progress);

    this.gpuImage = new GPUImage(this);
    this.cameraRenderer = new MosaicFilter();
    this.cameraManager = new CameraHelper();
    cameraController = new CameraController();

    gpuImage.setGLSurfaceView(mSurfaceView);
    gpuImage.setFilter(cameraRenderer);

    // The switch button stays visible only when the device has both a back and a front camera.
    if (!cameraManager.hasBackCamera() || !cameraManager.hasFrontCamera()) {
      mIvSwitchCamera.setVisibility(View.GONE);
    }

    // Installed last because the listener uses cameraRenderer, created above.
    setupSeekBar();
  }

  @Override public void showPermissionRefused() {
    DialogHelper.createMessageDialog(this, getString(R.string.require_camera_permission)).show();
  }

  /**
   * Returns the exported picture name to the caller under "KEY_PICNAME" and undoes the busy state
   * that the use button set.
   */
  @Override public void finishWithPicture(String picName) {

    Intent intent = new Intent();
    intent.putExtra("KEY_PICNAME", picName);

    setResult(RESULT_OK, intent);
    mProgressBar.setVisibility(View.GONE);
    mBtnReShoot.setEnabled(true);
    finish();
  }

  private void setupSeekBar() {
    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, including each step of a drag, is persisted at once.
        Prefs.putInt(KEY_LAST_IMPORT_DIFFICULTY, progress);
        // With a still on screen the scale follows its width, e.g. a 250 px crop at progress 20
        // gives 250 / 50 = 5; otherwise the surface view width is used, e.g. 1080 / 48 = 22.5 at
        // progress 18.
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
          scale = capturedBitmap.getWidth() / (float) (seekBar.getProgress() + 30);
        } else {
          scale = mSurfaceView.getWidth() / (float) (progress + 30);
        }
        cameraRenderer.setPixel(scale);
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    presenter.onPermissionResult(requestCode, permissions, grantResults);
  }

  @OnClick({
      R.id.iv_cancel, R.id.iv_gallery, R.id.iv_switch_camera, R.id.iv_take_picture, R.id.btn_use,
      R.id.btn_re_shoot
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_cancel:
        finish();
        break;
      case R.id.iv_gallery:
        // A picked picture is drawn by the camera's filter, which exists once the permission is
        // granted.
        if (cameraController == null) {
          break;
        }
        // Starts a gallery pick; onActivityResult chains a successful pick into a crop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CALL_GALLERY);
        break;
      case R.id.iv_switch_camera:
        // There is no camera to switch until the permission is granted.
        if (cameraController == null) {
          break;
        }
        // The button stays disabled until CameraHandler handles MSG_SWITCH_CAMERA 2000 ms later,
        // so repeated taps in that window do nothing.
        mIvSwitchCamera.setEnabled(false);
        handler.sendEmptyMessageDelayed(MSG_SWITCH_CAMERA, 2000);
        cameraController.switchCamera();
        break;
      case R.id.iv_take_picture:
        // Needs an open camera and no shot in progress; camera is null after onPause or after a
        // failed open.
        if (cameraController == null || cameraController.camera == null || !captureReady) {
          return;
        }
        captureReady = false;
        // In continuous-picture mode the camera is already focusing, so the shot is taken at once;
        // otherwise one autofocus runs first and the shot follows whether or not focus succeeded.
        if (cameraController.camera.getParameters()
            .getFocusMode()
            .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
          takePicture();
        } else {
          cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override public void onAutoFocus(boolean success, Camera camera) {
              takePicture();
            }
          });
        }
        break;
      case R.id.btn_use:
        // Shows progress and blocks re-shoot until finishWithPicture; export gets the scale, the
        // cell count progress + 30 and progress + 16, e.g. 50 and 36 at progress 20.
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnReShoot.setEnabled(false);
        presenter.startExport(capturedBitmap, scale, mSeekBar.getProgress() + 30,
            mSeekBar.getProgress() + 16);
        break;
      case R.id.btn_re_shoot:
        mRlCameraBtnContainer.setVisibility(View.VISIBLE);
        mLlBtnContainer.setVisibility(View.GONE);
        // Back to live preview: the scale follows the surface view width again, and the still is
        // cleared from GPUImage and recycled before the camera reopens.
        scale = mSurfaceView.getWidth() / (float) (mSeekBar.getProgress() + 30);
        cameraRenderer.setPixel(scale);
        gpuImage.deleteImage();
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
          capturedBitmap.recycle();
          capturedBitmap = null;
        }
        previewEnabled = true;
        cameraController.resumePreview();
        break;
    }
  }

  /**
   * Sizes the capture to the screen, shoots, then turns the JPEG data into a small upright bitmap
   * that replaces the live preview in the filter.
   */
  private void takePicture() {

    // Set before shooting so a pause while the callback is pending does not reopen the camera
    // afterwards.
    previewEnabled = false;
    Camera.Parameters parameters = cameraController.camera.getParameters();
    final CameraHelper.CameraInfoHolder cameraInfo = new CameraHelper.CameraInfoHolder();
    // Facing is read now for the mirror step inside the callback.
    cameraManager.getCameraInfo(cameraController.cameraId, cameraInfo);

    Camera.Size pictureSize = CameraHelper.getOptimalPictureSize(cameraController.camera,
        ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    parameters.setPictureSize(pictureSize.width, pictureSize.height);
    Logger.log("pictureSize:" + pictureSize.width + "x" + pictureSize.height);

    cameraController.camera.setParameters(parameters);
    cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override public void onPictureTaken(byte[] data, Camera camera) {
        // Reset first so that a failed decode below still allows another shot.
        captureReady = true;
        // The camera stays released while the still is shown; a re-shoot or a failed decode
        // reopens it.
        cameraController.stopPreview();
        // Asks for a decode sized to a quarter of the surface view, e.g. 270 x 480 for a 1080 x
        // 1920 view.
        Bitmap capture =
            BitmapUtils.decodeSampled(data, 0, mSurfaceView.getWidth() / 4, mSurfaceView.getHeight() / 4);
        if (capture == null) {
          cameraController.resumePreview();
          return;
        }
        // Rotates about the bitmap centre by the same display orientation that startPreview hands
        // to GPUImage.
        capture = BitmapUtils.rotate(capture,
            cameraManager.getDisplayOrientation(CameraActivity.this, cameraController.cameraId),
            capture.getWidth() / 2, capture.getHeight() / 2, true);
        // Mirror front-camera shots horizontally
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          Bitmap output = Bitmap.createBitmap(capture.getWidth(), capture.getHeight(), capture.getConfig());
          Canvas canvas = new Canvas(output);
          Paint paint = new Paint();
          Matrix matrix = new Matrix();
          // Scaling by -1 and then shifting by the width maps x to width - x, e.g. for width 270,
          // x 0 goes to 270 and x 270 to 0.
          matrix.setScale(-1, 1);
          matrix.postTranslate(capture.getWidth(), 0);
          canvas.drawBitmap(capture, matrix, paint);
          capture.recycle();
          capture = output;
        }
        capturedBitmap = capture;

        // The filter is given the still's size in place of the preview size.
        cameraRenderer.setPreview(capturedBitmap.getWidth(), capturedBitmap.getHeight());
        // Uses the shorter side, e.g. a 270 x 480 still at progress 18 gives 270 / 48 = 5.625.
        scale = Math.min(capturedBitmap.getWidth(), capturedBitmap.getHeight()) /
            (float) (mSeekBar.getProgress() + 30);
        cameraRenderer.setPixel(scale);
        // The still is already upright and mirrored, so GPUImage is told not to rotate or flip it
        // again.
        gpuImage.setRotation(Rotation.NORMAL, false, false);
        gpuImage.deleteImage();
        gpuImage.setImage(capturedBitmap);
        // Swaps the shooting buttons for the use and re-shoot buttons.
        mRlCameraBtnContainer.setVisibility(View.GONE);
        mLlBtnContainer.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_CALL_GALLERY:
        if (resultCode == RESULT_OK && data != null) {
          // onActivityResult runs before onResume, so clearing the flag here keeps the camera
          // closed on return from the gallery and while the crop is open.
          previewEnabled = false;
          startCrop(data.getData());
        }
        break;
      case REQUEST_CROP:
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
            && data.getExtras().getParcelable("data") != null) {
          Bundle bundle = data.getExtras();
          if (bundle != null) {
            // With return-data set, the crop comes back as a bitmap in the "data" extra, requested
            // as 250 x 250 by startCrop.
            capturedBitmap = bundle.getParcelable("data");
            cameraRenderer.setPreview(capturedBitmap.getWidth(), capturedBitmap.getHeight());
            // The crop is square, so width alone gives the scale, e.g. 250 / 30 ≈ 8.33 at progress
            // 0.
            scale = capturedBitmap.getWidth() / (float) (mSeekBar.getProgress() + 30);
            cameraRenderer.setPixel(scale);
            gpuImage.setRotation(Rotation.NORMAL, false, false);
            gpuImage.deleteImage();
            gpuImage.setImage(capturedBitmap);
            mRlCameraBtnContainer.setVisibility(View.GONE);
            mLlBtnContainer.setVisibility(View.VISIBLE);
          }
        } else {
          // Crop cancelled, failed or returned no picture: onResume may restart the preview
          // again.
          previewEnabled = true;
        }
        break;
    }
  }

  /**
   * Asks for a 1:1 crop with a 250 x 250 result returned inside the intent rather than written to
   * a file.
   */
  private void startCrop(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 250);
    intent.putExtra("outputY", 250);
    intent.putExtra("return-data", true);
    startActivityForResult(intent, REQUEST_CROP);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_camera;
  }

  /**
   * Re-enables the switch button when the delayed MSG_SWITCH_CAMERA arrives, reaching the activity
   * through activityRef.
   */
  private class CameraHandler extends Handler {

    private WeakReference<CameraActivity> activityRef;

    public CameraHandler(CameraActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SWITCH_CAMERA:
          activityRef.get().mIvSwitchCamera.setEnabled(true);
          break;
      }
    }
  }

  /**
   * Holds the one open Camera and its id; every resume or switch opens by cameraId and every stop
   * releases.
   */
  private class CameraController {

    /**
     * Index into the device's cameras, starting at 0 and cycled by switchCamera.
     */
    private int cameraId = 0;
    private Camera camera;

    public void resumePreview() {
      startPreview(cameraId);
    }

    public void stopPreview() {
      releaseCamera();
    }

    public void switchCamera() {
      releaseCamera();
      // Cycles through all cameras, e.g. with 2 cameras 0 -> 1 -> 0.
      cameraId = (cameraId + 1) % cameraManager.getCameraCount();
      mSurfaceView.requestLayout();
      // Clears any image left in GPUImage before the new camera feeds it.
      gpuImage.deleteImage();
      startPreview(cameraId);
    }

    /**
     * If the open fails, camera stays null and nothing else is set, so the shutter ignores taps
     * until a later resume succeeds.
     */
    private void startPreview(int cameraId) {
      camera = openCamera(cameraId);
      if (camera != null) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // The live scale uses the view's shorter side, e.g. 1080 x 1920 at progress 18 gives 1080
        // / 48 = 22.5.
        scale = Math.min(mSurfaceView.getWidth(), mSurfaceView.getHeight()) /
            (float) (mSeekBar.getProgress() + 30);
        cameraRenderer.setPixel(scale);

        Camera.Size size = CameraHelper.getOptimalPreviewSize(camera, ScreenUtils.getScreenWidth(),
            ScreenUtils.getScreenHeight());
        parameters.setPreviewSize(size.width, size.height);
        Logger.log("previewSize:" + size.width + "x" + size.height);
        cameraRenderer.setPreview(size.width, size.height);
        // Size and focus mode are applied before the camera is handed to GPUImage below.
        camera.setParameters(parameters);

        int rotation = cameraManager.getDisplayOrientation(CameraActivity.this, cameraId);
        CameraHelper.CameraInfoHolder info = new CameraHelper.CameraInfoHolder();
        cameraManager.getCameraInfo(cameraId, info);
        // Front-camera frames are flipped horizontally, matching the mirror that takePicture
        // applies to front shots.
        boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        gpuImage.setUpCamera(camera, rotation, flipHorizontal, false);
      }
    }

    /**
     * Any exception while opening is printed and turned into a null camera.
     */
    private Camera openCamera(int cameraId) {
      Camera camera = null;
      try {
        camera = cameraManager.openCamera(cameraId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return camera;
    }

    /**
     * Detaches the preview callback before release, then nulls camera so later checks see that no
     * camera is open.
     */
    private void releaseCamera() {
      if (camera != null) {
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
      }
    }
  }
}
