/*
 * Binds FestivalDialog's eleven view fields from an inflated tree and routes its four clickable
 * views (cancel, both subscribe forms and the reward button) to onViewClicked. Both subscribe
 * views are wired whatever isPromotion says, and which one the user can reach depends on the
 * visibility the dialog sets. The binding keeps each clickable view so unbind can detach its
 * listener, then nulls the fields and its own target; a repeat unbind throws.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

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

public class FestivalDialog_ViewBinding<T extends FestivalDialog> implements Unbinder {
	protected T target;
	private View cancelView;
	private View subscribeView;
	private View subscribePromotionView;
	private View rewardView;

	public FestivalDialog_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// Only the View type is required here, matching the dialog's View-typed field, since the
		// dialog only sets a background on it.
		target.mClBg = Utils.findRequiredView(source, R.id.cl_bg, "field 'mClBg'");
		view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
		target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIvPicture'", ImageView.class);
		target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_subscribe, "field 'mTvSubscribe' and method 'onViewClicked'");
		target.mTvSubscribe = Utils.castView(view, R.id.tv_subscribe, "field 'mTvSubscribe'", TextView.class);
		subscribeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		// The promotion container is cast to RelativeLayout, so a layout that uses another class
		// for this id fails at construction.
		view = Utils.findRequiredView(source, R.id.rl_subscribe_promotion, "field 'mRlSubscribePromotion' and method 'onViewClicked'");
		target.mRlSubscribePromotion = Utils.castView(view, R.id.rl_subscribe_promotion, "field 'mRlSubscribePromotion'", RelativeLayout.class);
		subscribePromotionView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_reward, "field 'mBtnReward' and method 'onViewClicked'");
		target.mBtnReward = Utils.castView(view, R.id.btn_reward, "field 'mBtnReward'", ShineButton.class);
		rewardView = view;
		// This listener is the entry to the buy flow, where onViewClicked switches to loading
		// before notifying the dialog's listener.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
		target.mTvCoinCost = Utils.findRequiredViewAsType(source, R.id.tv_coin_cost, "field 'mTvCoinCost'", TextView.class);
		target.mTvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
		// The loading group is a ConstraintLayout Group, so setting its visibility applies to all
		// of the views it references.
		target.mGroupLoading = Utils.findRequiredViewAsType(source, R.id.group_loading, "field 'mGroupLoading'", Group.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind fails because target was set to null the first time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mClBg = null;
		target.mIvCancel = null;
		target.mIvPicture = null;
		target.mTvDes = null;
		target.mTvSubscribe = null;
		target.mRlSubscribePromotion = null;
		target.mBtnReward = null;
		target.mIvStar = null;
		target.mTvCoinCost = null;
		target.mTvBuy = null;
		target.mGroupLoading = null;

		// Listeners are removed only from the four views that received one; the other fields are
		// simply nulled above.
		cancelView.setOnClickListener(null);
		cancelView = null;
		subscribeView.setOnClickListener(null);
		subscribeView = null;
		subscribePromotionView.setOnClickListener(null);
		subscribePromotionView = null;
		rewardView.setOnClickListener(null);
		rewardView = null;

		this.target = null;
	}
}
