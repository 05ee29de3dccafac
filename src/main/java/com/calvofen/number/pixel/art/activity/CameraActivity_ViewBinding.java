/*
 * Connects CameraActivity's @BindView fields and @OnClick method to the inflated layout in the
 * Butter Knife way. The constructor looks up each required view by id, casts it to the field's
 * type and stores it; the six click views get a debouncing listener that forwards the clicked view
 * to onViewClicked. Those views are kept so unbind can detach their listeners, after which all
 * field references are nulled and a second unbind throws.
 */
package com.calvofen.number.pixel.art.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {

  /**
   * Cleared by unbind; null means this binding has already been released.
   */
  protected T target;
  private View viewSwitchCamera;
  private View viewReShoot;
  private View viewCancel;
  private View viewTakePicture;
  private View viewGallery;
  private View viewUse;

  /**
   * Every lookup is required: the description string names the field or method for the error
   * raised when the id is absent from the layout.
   */
  public CameraActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_surface_view, "field 'mSurfaceView'", GLSurfaceView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRlCameraBtnContainer = Utils.findRequiredViewAsType(source, R.id.rl_camera_btn_container, "field 'mRlCameraBtnContainer'", RelativeLayout.class);
    // The switch-camera view is both a field and a click target, so it is found once, cast, kept
    // for unbind and wired.
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'mIvSwitchCamera' and method 'onViewClicked'");
    target.mIvSwitchCamera = Utils.castView(view, R.id.iv_switch_camera, "field 'mIvSwitchCamera'", ImageView.class);
    viewSwitchCamera = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlBtnContainer = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field 'mLlBtnContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_re_shoot, "field 'mBtnReShoot' and method 'onViewClicked'");
    target.mBtnReShoot = Utils.castView(view, R.id.btn_re_shoot, "field 'mBtnReShoot'", Button.class);
    viewReShoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cancel, take-picture, gallery and use are click targets only; the activity keeps no field
    // for them.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_picture, "method 'onViewClicked'");
    viewTakePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gallery, "method 'onViewClicked'");
    viewGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use, "method 'onViewClicked'");
    viewUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSurfaceView = null;
    target.mSeekBar = null;
    target.mProgressBar = null;
    target.mRlCameraBtnContainer = null;
    target.mIvSwitchCamera = null;
    target.mLlBtnContainer = null;
    target.mBtnReShoot = null;

    // Listeners are removed from the kept views so clicks no longer reach the activity.
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewReShoot.setOnClickListener(null);
    viewReShoot = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewTakePicture.setOnClickListener(null);
    viewTakePicture = null;
    viewGallery.setOnClickListener(null);
    viewGallery = null;
    viewUse.setOnClickListener(null);
    viewUse = null;

    // Marks the binding as released for the guard above.
    this.target = null;
  }
}
