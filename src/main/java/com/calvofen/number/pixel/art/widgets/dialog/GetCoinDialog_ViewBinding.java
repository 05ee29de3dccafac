/*
 * Binds a GetCoinDialog's view fields to views found under a source view, and sends clicks on the
 * cancel icon and the receive button to the dialog's onViewClicked. The constructor looks up each
 * required view by id and casts it to the field's type. It keeps the two clickable views so that
 * unbind can detach their listeners. unbind nulls every field, removes both listeners and clears
 * the target, so it can succeed only once per binding.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * The type parameter lets any subclass of GetCoinDialog be bound through this class.
 */
public class GetCoinDialog_ViewBinding<T extends GetCoinDialog> implements Unbinder {
  protected T target;

  /**
   * Holds the cancel icon so unbind can remove the listener set on it.
   */
  private View viewSource;

  /**
   * Holds the receive button for the same reason as viewSource.
   */
  private View viewSource1;

  public GetCoinDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception message thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
    target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    viewSource = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked, so one
    // tap cannot trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'mTvReward'", TextView.class);
    target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
    target.mTvRewardCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_reward_coin_count, "field 'mTvRewardCoinCount'", TextView.class);
    target.mIvTool = Utils.findRequiredViewAsType(source, R.id.iv_tool, "field 'mIvTool'", ImageView.class);
    target.mTvRewardToolCount = Utils.findRequiredViewAsType(source, R.id.tv_reward_tool_count, "field 'mTvRewardToolCount'", TextView.class);
    target.mIvPlayVideo = Utils.findRequiredViewAsType(source, R.id.iv_play_video, "field 'mIvPlayVideo'", ImageView.class);
    target.mTvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
    target.mLlTextContainer = Utils.findRequiredViewAsType(source, R.id.ll_text_cotainer, "field 'mLlTextContainer'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The same local is reused because both clickable views are found first and then cast.
    view = Utils.findRequiredView(source, R.id.btn_receive, "field 'mBtnReceive' and method 'onViewClicked'");
    target.mBtnReceive = Utils.castView(view, R.id.btn_receive, "field 'mBtnReceive'", ShineButton.class);
    viewSource1 = view;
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
    // A second unbind finds target already null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCancel = null;
    target.mTvReward = null;
    target.mIvStar = null;
    target.mTvRewardCoinCount = null;
    target.mIvTool = null;
    target.mTvRewardToolCount = null;
    target.mIvPlayVideo = null;
    target.mTvReceive = null;
    target.mLlTextContainer = null;
    target.mProgressBar = null;
    target.mBtnReceive = null;

    // Removing the listeners drops the anonymous classes' references to the target, which would
    // otherwise outlive the binding.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;

    this.target = null;
  }
}
