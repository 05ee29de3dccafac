/*
 * Reward dialog that shows a coin amount and a tool amount, with an icon chosen from the tool type
 * string, and forwards a receive tap as onBuyClick to the listener inherited from BaseDialog. The
 * constructor stores the three values, and initViews formats them once in onCreate. The overridden
 * setLoading and showLoadFailed switch the receive button between ready, loading and retry looks.
 * Both the ready and the retry state re-enable the button that a tap disabled.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class GetCoinDialog extends BaseDialog {
	@BindView(R.id.iv_cancel)
	ImageView   mIvCancel;
	@BindView(R.id.tv_reward)
	TextView    mTvReward;
	@BindView(R.id.iv_tool)
	ImageView   mIvTool;
	@BindView(R.id.tv_reward_tool_count)
	TextView    mTvRewardToolCount;
	@BindView(R.id.iv_star)
	ImageView   mIvStar;
	@BindView(R.id.tv_reward_coin_count)
	TextView    mTvRewardCoinCount;
	@BindView(R.id.tv_receive)
	TextView    mTvReceive;
	@BindView(R.id.btn_receive)
	ShineButton mBtnReceive;
	@BindView(R.id.iv_play_video)
	ImageView   mIvPlayVideo;
	@BindView(R.id.progress_bar)
	ProgressBar mProgressBar;
	@BindView(R.id.ll_text_cotainer)
	LinearLayout mLlTextContainer;
	
	private int    coinCount;
	private String toolType;
	private int    toolCount;
	
	public GetCoinDialog(Context context, int coinCount, String toolType, int toolCount) {
		super(context);
		this.coinCount = coinCount;
		this.toolType  = toolType;
		this.toolCount = toolCount;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	private void initViews() {
		// Both counts get the same Pixel typeface, and createFromAsset throws if that asset is
		// absent.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
		mTvRewardCoinCount.setTypeface(typeface);
		mTvRewardToolCount.setTypeface(typeface);
		
		// Concatenation turns each int into text, since setText(int) would treat it as a string
		// resource ID; for example, toolCount 3 shows "3".
		mTvRewardCoinCount.setText(coinCount + "");
		mTvRewardToolCount.setText(toolCount + "");
		
		// A switch on a String throws NullPointerException when toolType is null. A value that
		// matches no case leaves mIvTool with whatever image the layout gave it.
		switch (toolType) {
			case "SMART_COLORING_COUNT":
				mIvTool.setImageResource(R.mipmap.ic_smart_coloring_selected);
				break;
			case "QUICK_COLORING":
				mIvTool.setImageResource(R.mipmap.ic_quick_coloring_selected);
				break;
			case "FIND_COLOR_COUNT":
				mIvTool.setImageResource(R.mipmap.ic_sign_in_find_color);
				break;
			case "PROTECTED_COLORING_COUNT":
				mIvTool.setImageResource(R.mipmap.ic_protected_coloring_selected);
				break;
		}
		
		// The cancel icon becomes visible two seconds after initViews, and tapping it calls
		// cancel(), which fires any OnCancelListener.
		mIvCancel.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIvCancel.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}
	
	@OnClick({R.id.iv_cancel, R.id.btn_receive})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_cancel:
				cancel();
				break;
			case R.id.btn_receive:
				if (listener != null) {
					listener.onBuyClick();
					// Disabled only once a listener exists; setLoading(false) or showLoadFailed
					// turns it back on.
					mBtnReceive.setEnabled(false);
				}
				break;
		}
	}
	
	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		// Loading swaps the text row for the progress bar but leaves the button disabled. Only the
		// false branch re-enables it and restores the green background and receive text, which
		// also undoes an earlier showLoadFailed.
		if (loading) {
			mLlTextContainer.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mLlTextContainer.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mBtnReceive.setEnabled(true);
			mBtnReceive.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_green_small));
			mTvReceive.setText(R.string.get_coin_dialog_receive);
		}
	}
	
	@Override
	public void showLoadFailed() {
		// Re-enables the button with retry text on red, so the next tap calls onBuyClick again.
		super.showLoadFailed();
		
		mLlTextContainer.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mBtnReceive.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_red_small));
		mTvReceive.setText(R.string.get_coin_dialog_retry);
		mBtnReceive.setEnabled(true);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_get_coin;
	}
}
