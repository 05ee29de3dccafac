/*
 * Connects GalleryDialog's four buttons to onViewClicked without storing any view in the dialog,
 * which declares no bound fields. Each view that is found is kept here only so unbind can remove
 * its click listener.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class GalleryDialog_ViewBinding<T extends GalleryDialog> implements Unbinder {
	protected T target;
	private View shareView;
	private View deleteView;
	private View cleanView;
	private View cancelView;

	public GalleryDialog_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if iv_share is missing, and the quoted text names the method in
		// that error.
		view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
		shareView = view;
		// Each debounced listener captures target, so the view keeps the dialog reachable until
		// unbind removes the listener.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onViewClicked'");
		deleteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_clean, "method 'onViewClicked'");
		cleanView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
		cancelView = view;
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
		// Even with no fields to clear, target is still checked and then nulled, so unbind can run
		// only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		shareView.setOnClickListener(null);
		shareView = null;
		deleteView.setOnClickListener(null);
		deleteView = null;
		cleanView.setOnClickListener(null);
		cleanView = null;
		cancelView.setOnClickListener(null);
		cancelView = null;

		this.target = null;
	}
}
