/*
 * Reward dialog that shows a base coin amount and, when doubling is enabled, a second amount with
 * a double button, and forwards taps on either to an OnCompleteListener. The constructor stores
 * the amounts and the flag, and initViews, called from onCreate, uses them to size the layout and
 * fill in the text. Nothing in this class dismisses the dialog, and it cannot be cancelled, so
 * closing it is left to whoever handles the listener calls.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class CompleteDialog extends BaseDialog {
	@BindView(R.id.cl_root)
	ConstraintLayout   mClRoot;
	@BindView(R.id.tv_coin_count)
	TextView           mTvCoinCount;
	@BindView(R.id.iv_star)
	ImageView                  mIvStar;
	@BindView(R.id.tv_coin_count_double)
	TextView           mTvCoinCountDouble;
	@BindView(R.id.tv_receive)
	TextView           mTvReceive;
	@BindView(R.id.group_double)
	Group              mGroupDouble;
	@BindView(R.id.btn_double)
	ShineButton mBtnDouble;
	@BindView(R.id.tv_double)
	TextView           mTvDouble;
	@BindView(R.id.ll_text_cotainer)
	LinearLayout       mLlTextContainer;
	@BindView(R.id.progress_bar)
	ProgressBar        mProgressBar;
	private OnCompleteListener listener;
	
	private boolean doubleEnabled;
	private int     coinCount;
	private int     doubleCoinCount;
	
	public CompleteDialog(Context context, int coinCount, int doubleCoinCount, boolean doubleEnabled) {
		super(context);
		this.coinCount       = coinCount;
		this.doubleCoinCount = doubleCoinCount;
		this.doubleEnabled   = doubleEnabled;
		
		// With cancelable false, back presses and touches outside the window leave the dialog
		// open.
		setCancelable(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_complete;
	}
	
	private void initViews() {
		// Without the double option, the root is narrowed to dpToPx(280), the star is re-anchored
		// to the parent's right edge, and the double group is hidden, so only one amount remains.
		if (!doubleEnabled) {
			ViewGroup.LayoutParams layoutParams = mClRoot.getLayoutParams();
			layoutParams.width = DensityUtils.dpToPx(280.0F);
			mClRoot.setLayoutParams(layoutParams);
			
			// 0 anchors to the parent, -1 clears the constraint
			ConstraintLayout.LayoutParams starParams = (ConstraintLayout.LayoutParams) mIvStar.getLayoutParams();
			starParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
			starParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
			mIvStar.setLayoutParams(starParams);
			
			mGroupDouble.setVisibility(View.GONE);
		}
		
		
		// Appending an empty string passes a CharSequence, because setText(int) would look the
		// number up as a string resource ID. For example, coinCount 50 shows "50" instead of
		// trying to resolve resource 50.
		mTvCoinCount.setText(coinCount + "");
		mTvCoinCountDouble.setText(doubleCoinCount + "");
		// createFromAsset throws if fonts/Pixel.ttf is missing from the assets, which would abort
		// onCreate.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
		mTvCoinCount.setTypeface(typeface);
		mTvCoinCountDouble.setTypeface(typeface);
	}
	
	@OnClick({R.id.tv_receive, R.id.btn_double})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_receive:
				// Each branch calls the listener and then disables only the control that was
				// tapped, so another tap on it cannot reach the listener. With no listener set, a
				// tap does nothing and the control stays enabled.
				if (listener != null) {
					listener.onReceive();
					mTvReceive.setEnabled(false);
				}
				break;
			case R.id.btn_double:
				if (listener != null) {
					listener.onDouble();
					mBtnDouble.setEnabled(false);
				}
				break;
		}
	}
	
	public void setListener(OnCompleteListener listener) {
		this.listener = listener;
	}
	
	public interface OnCompleteListener {
		void onDouble();
		
		void onReceive();
	}
}
