/*
 * Binds RewardDialog's view fields from a source view. It attaches debounced click listeners to
 * the cancel icon, the subscribe button and the buy button, and each one forwards to
 * onViewClicked, which dispatches by view id. The three clickable views are kept in their own
 * fields so unbind can detach the listeners after nulling every bound field. Clearing target at
 * the end makes a second unbind throw.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * The type parameter lets any RewardDialog subclass be bound through this class.
 */
public class RewardDialog_ViewBinding<T extends RewardDialog> implements Unbinder {
  protected T target;

  /**
   * Cancel icon, kept for removing its listener in unbind.
   */
  private View viewSource;

  /**
   * Subscribe button, kept for the same reason.
   */
  private View viewSource1;

  /**
   * Buy button, kept for the same reason.
   */
  private View viewSource2;

  public RewardDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The first description names both the field and the click method, because this one view
    // serves both.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
    target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    viewSource = view;
    // Each debounced listener drops rapid repeat clicks, so a double tap cannot start two
    // purchases or two subscriptions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mGroupButton = Utils.findRequiredViewAsType(source, R.id.group_button, "field 'mGroupButton'", Group.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'mTvSubscribe'", TextView.class);
    target.mTvForFree = Utils.findRequiredViewAsType(source, R.id.tv_for_free, "field 'mTvForFree'", TextView.class);
    // The same local is reused for each clickable view before it is cast to its field type.
    view = Utils.findRequiredView(source, R.id.rl_subscribe_button, "field 'mRlSubscribeButton' and method 'onViewClicked'");
    target.mRlSubscribeButton = Utils.castView(view, R.id.rl_subscribe_button, "field 'mRlSubscribeButton'", RelativeLayout.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
    target.mTvCoinCost = Utils.findRequiredViewAsType(source, R.id.tv_coin_cost, "field 'mTvCoinCost'", TextView.class);
    target.mTvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
    // The buy button is a ShineButton; castView throws if the layout has a different type under
    // this id.
    view = Utils.findRequiredView(source, R.id.sb_buy_button, "field 'mSbBuyButton' and method 'onViewClicked'");
    target.mSbBuyButton = Utils.castView(view, R.id.sb_buy_button, "field 'mSbBuyButton'", ShineButton.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvNeedMoreCoin = Utils.findRequiredViewAsType(source, R.id.tv_need_more_coin, "field 'mTvNeedMoreCoin'", TextView.class);
    // Both groups are ConstraintLayout Group helpers; the dialog changes visibility on them to
    // show or hide several views at once.
    target.mGroupLoading = Utils.findRequiredViewAsType(source, R.id.group_loading, "field 'mGroupLoading'", Group.class);
    target.mClBg = Utils.findRequiredViewAsType(source, R.id.cl_bg, "field 'mClBg'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind stops here rather than dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCancel = null;
    target.mIvIcon = null;
    target.mGroupButton = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvSubscribe = null;
    target.mTvForFree = null;
    target.mRlSubscribeButton = null;
    target.mIvStar = null;
    target.mTvCoinCost = null;
    target.mTvBuy = null;
    target.mSbBuyButton = null;
    target.mTvNeedMoreCoin = null;
    target.mGroupLoading = null;
    target.mClBg = null;

    // Each listener is detached before its reference is dropped, so the views no longer reach the
    // dialog.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;

    // Clearing target last is what makes the guard above detect a second call.
    this.target = null;
  }
}
