/*
 * Full-screen, transparent, immersive dialog that offers share, delete, clean and cancel buttons
 * and reports each action to an OnGalleryActionListener before dismissing itself. It extends
 * Dialog directly, inflating and binding its own layout in onCreate. It also reapplies the
 * immersive flags whenever its window regains focus.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class GalleryDialog extends Dialog {
	private OnGalleryActionListener listener;
	private Bitmap bitmap;
	
	public GalleryDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which throws otherwise, and
		// ButterKnife.bind then needs the inflated views to exist.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gallery);
		ButterKnife.bind(this);
		// A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows over
		// the full-screen window.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The system clears these flags while the dialog is out of focus, for example when
			// another window appears, so they are set again each time focus returns.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	@OnClick({R.id.iv_share, R.id.iv_delete, R.id.iv_clean, R.id.iv_cancel})
	public void onViewClicked(View view) {
		// Every case, cancel included, runs only when a listener is set, so with none the taps
		// leave the dialog open.
		if (listener != null) {
			switch (view.getId()) {
				case R.id.iv_share:
					// The listener is called before dismiss, so it runs while the dialog is still
					// showing.
					listener.onShare();
					dismiss();
					break;
				case R.id.iv_delete:
					listener.onDelete();
					dismiss();
					break;
				case R.id.iv_clean:
					listener.onClean();
					dismiss();
					break;
				case R.id.iv_cancel:
					dismiss();
					break;
			}
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	public void setListener(OnGalleryActionListener listener) {
		this.listener = listener;
	}
	
	public interface OnGalleryActionListener {
		void onShare();
		
		void onDelete();
		
		void onClean();
	}
}
