/*
 * Dialog that draws a full-resolution bitmap as its background, reveals its cancel icon two
 * seconds after creation, and reports an enable tap to an optional listener before closing.
 * BaseDialog is given the layout through getLayoutId, and initViews, which reads the bound view
 * fields, runs after super.onCreate.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.base.BaseDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class BgmDialog extends BaseDialog {
	@BindView(R.id.cl_bg)
	View    mClBg;
	@BindView(R.id.iv_cancel)
	ImageView  mIvCancel;
	private OnEnableListener listener;
	
	public BgmDialog(Context context) {
		super(context, R.style.DialogStyle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_bgm;
	}
	
	private void initViews() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full resolution, with no downscaling.
		options.inSampleSize = 1;
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bg_bgm_dialog, options);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		mClBg.setBackground(drawable);
		// The delay counts from initViews, and the Runnable runs on the UI thread through the
		// view's handler, so changing visibility there is allowed.
		mIvCancel.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIvCancel.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}
	
	@OnClick({R.id.iv_cancel, R.id.tv_enable_bgm})
	public void onViewClicked(View view) {
		
		switch (view.getId()) {
			// cancel() goes through Dialog's cancel path and fires any OnCancelListener, while the
			// enable branch closes with dismiss() and fires only dismiss listeners.
			case R.id.iv_cancel:
				cancel();
				break;
			case R.id.tv_enable_bgm:
				// The listener is optional, and the dialog still closes when none is set.
				if (listener != null) {
					listener.onEnable();
				}
				dismiss();
				break;
		}
	}
	
	public void setListener(OnEnableListener listener) {
		this.listener = listener;
	}
	
	public interface OnEnableListener {
		void onEnable();
	}
}
