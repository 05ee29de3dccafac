/*
 * Fills CompleteDialog's ten view fields from an inflated view tree and connects the receive text
 * and the double button to onViewClicked. Every lookup requires the id to be present and of the
 * stated type, so a layout missing any of them fails when the binding is constructed, not later in
 * initViews. unbind clears every field and detaches both click listeners, after which it cannot be
 * called again.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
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

public class CompleteDialog_ViewBinding<T extends CompleteDialog> implements Unbinder {
	protected T target;
	private View receiveView;
	private View doubleView;

	public CompleteDialog_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType both finds and casts, and a view of the wrong class throws
		// IllegalStateException quoting the field text.
		target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", ConstraintLayout.class);
		target.mTvCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'mTvCoinCount'", TextView.class);
		target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
		target.mTvCoinCountDouble = Utils.findRequiredViewAsType(source, R.id.tv_coin_count_double, "field 'mTvCoinCountDouble'", TextView.class);
		// Views that are both fields and click targets are first found untyped, so the same
		// reference can be kept for unbind, and then cast for the field.
		view = Utils.findRequiredView(source, R.id.tv_receive, "field 'mTvReceive' and method 'onViewClicked'");
		target.mTvReceive = Utils.castView(view, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
		receiveView = view;
		// ButterKnife's DebouncingOnClickListener ignores further taps on any debounced view until
		// a posted reset runs on the main thread, so a fast double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		target.mGroupDouble = Utils.findRequiredViewAsType(source, R.id.group_double, "field 'mGroupDouble'", Group.class);
		view = Utils.findRequiredView(source, R.id.btn_double, "field 'mBtnDouble' and method 'onViewClicked'");
		target.mBtnDouble = Utils.castView(view, R.id.btn_double, "field 'mBtnDouble'", ShineButton.class);
		doubleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		target.mTvDouble = Utils.findRequiredViewAsType(source, R.id.tv_double, "field 'mTvDouble'", TextView.class);
		target.mLlTextContainer = Utils.findRequiredViewAsType(source, R.id.ll_text_cotainer, "field 'mLlTextContainer'", LinearLayout.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mClRoot = null;
		target.mTvCoinCount = null;
		target.mIvStar = null;
		target.mTvCoinCountDouble = null;
		target.mTvReceive = null;
		target.mGroupDouble = null;
		target.mBtnDouble = null;
		target.mTvDouble = null;
		target.mLlTextContainer = null;
		target.mProgressBar = null;

		// Clearing the click listeners drops the anonymous listeners, each of which holds the
		// dialog as its captured target.
		receiveView.setOnClickListener(null);
		receiveView = null;
		doubleView.setOnClickListener(null);
		doubleView = null;

		this.target = null;
	}
}
