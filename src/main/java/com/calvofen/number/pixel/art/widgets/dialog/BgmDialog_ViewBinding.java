/*
 * Wires BgmDialog to its inflated views. The constructor looks up each required view by id in
 * source, stores the background and cancel views into the dialog's package-private fields, and
 * routes both clickable views to onViewClicked through debouncing listeners. unbind reverses this
 * once, using the kept listener-bearing views to detach their listeners.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class BgmDialog_ViewBinding<T extends BgmDialog> implements Unbinder {
	protected T target;
	private View cancelView;
	private View enableBgmView;

	public BgmDialog_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws IllegalStateException, quoting the given field text, when the id
		// is absent from source.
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
		view = Utils.findRequiredView(source, R.id.tv_enable_bgm, "method 'onViewClicked'");
		enableBgmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind fails here because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mClBg = null;
		target.mIvCancel = null;

		cancelView.setOnClickListener(null);
		cancelView = null;
		enableBgmView.setOnClickListener(null);
		enableBgmView = null;

		this.target = null;
	}
}
