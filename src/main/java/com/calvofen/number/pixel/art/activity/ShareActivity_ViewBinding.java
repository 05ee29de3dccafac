/*
 * Connects the share screen's layout to ShareActivity. The constructor looks up each view by id,
 * stores it in the matching field, and attaches a debouncing click listener to six views: save,
 * the three share buttons, back and home. All six listeners call onViewClicked. The clickable
 * views are also kept in private fields so that unbind can detach their listeners; unbind then
 * clears every field and the target.
 */
package com.calvofen.number.pixel.art.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.DisplayView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  private View viewSave;

  private View viewShareIns;

  private View viewShareFb;

  private View viewShareMore;

  private View viewBack;

  private View viewHome;

  /**
   * A lookup throws when a required id is missing from source or has the wrong type, and the
   * message names the field, so a layout that drops one of these views fails at bind time.
   */
  public ShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIv'", ImageView.class);
    target.mDisplayView = Utils.findRequiredViewAsType(source, R.id.display_view, "field 'mDisplayView'", DisplayView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onViewClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    viewSave = view;
    // DebouncingOnClickListener drops further clicks on any of these views until the main thread
    // has run the reset it posts after the first click, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_ins, "field 'mBtnShareIns' and method 'onViewClicked'");
    target.mBtnShareIns = Utils.castView(view, R.id.btn_share_ins, "field 'mBtnShareIns'", Button.class);
    viewShareIns = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_fb, "field 'mBtnShareFb' and method 'onViewClicked'");
    target.mBtnShareFb = Utils.castView(view, R.id.btn_share_fb, "field 'mBtnShareFb'", Button.class);
    viewShareFb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_more, "field 'mBtnShareMore' and method 'onViewClicked'");
    target.mBtnShareMore = Utils.castView(view, R.id.btn_share_more, "field 'mBtnShareMore'", Button.class);
    viewShareMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFlAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mFlAdContainer'", FrameLayout.class);
    // Back and home have no field in the activity; they are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home, "method 'onViewClicked'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlRoot = null;
    target.mIv = null;
    target.mDisplayView = null;
    target.mBtnSave = null;
    target.mBtnShareIns = null;
    target.mBtnShareFb = null;
    target.mBtnShareMore = null;
    target.mFlAdContainer = null;

    // Listeners are removed from the kept views before the references are dropped, so a click
    // after unbind no longer reaches the activity.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShareIns.setOnClickListener(null);
    viewShareIns = null;
    viewShareFb.setOnClickListener(null);
    viewShareFb = null;
    viewShareMore.setOnClickListener(null);
    viewShareMore = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewHome.setOnClickListener(null);
    viewHome = null;

    this.target = null;
  }
}
