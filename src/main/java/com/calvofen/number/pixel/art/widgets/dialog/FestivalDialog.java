/*
 * Offer dialog that shows a picture, a coin cost read from Prefs, a reward button and a subscribe
 * control whose form is chosen by isPromotion. Taps go to the listener inherited from BaseDialog:
 * both subscribe views call onSubscribeClick, and the reward button calls onBuyClick. The
 * overridden setLoading and showLoadFailed switch the visible views between ready, loading and
 * failed layouts. Each of them consults isPromotion, so the same subscribe view is used in every
 * state.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class FestivalDialog extends BaseDialog {
	@BindView(R.id.cl_bg)
	View          mClBg;
	@BindView(R.id.iv_cancel)
	ImageView     mIvCancel;
	@BindView(R.id.iv_picture)
	ImageView     mIvPicture;
	@BindView(R.id.tv_des)
	TextView      mTvDes;
	@BindView(R.id.tv_subscribe)
	TextView      mTvSubscribe;
	@BindView(R.id.rl_subscribe_promotion)
	RelativeLayout mRlSubscribePromotion;
	@BindView(R.id.btn_reward)
	ShineButton    mBtnReward;
	@BindView(R.id.iv_star)
	ImageView     mIvStar;
	@BindView(R.id.tv_coin_cost)
	TextView      mTvCoinCost;
	@BindView(R.id.tv_buy)
	TextView      mTvBuy;
	@BindView(R.id.group_loading)
	Group      mGroupLoading;
	
	/**
	 * pictureId is passed to Glide as an Integer, which Glide treats as a drawable resource id.
	 */
	private int     pictureId;
	private boolean isPromotion;
	
	public FestivalDialog(Context context, int pictureId, boolean isPromotion) {
		super(context, R.style.DialogStyle);
		this.pictureId   = pictureId;
		this.isPromotion = isPromotion;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(getContext(), pictureId);
	}
	
	private void initViews(Context context, int pictureId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoded at full resolution with no downscaling, then set as the container background.
		options.inSampleSize = 1;
		Bitmap          bitmap   = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bg_bgm_dialog, options);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		mClBg.setBackground(drawable);
		
		if (isPromotion) {
			mRlSubscribePromotion.setVisibility(View.VISIBLE);
		} else {
			mTvSubscribe.setVisibility(View.VISIBLE);
		}
		
		// Disk and memory caching are both turned off, so the picture is decoded from the resource
		// again each time the dialog is created.
		GlideHelper.getGlide(context).load(Integer.valueOf(pictureId)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mIvPicture);
		
		// The cancel icon becomes visible two seconds after initViews runs.
		mIvCancel.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIvCancel.setVisibility(View.VISIBLE);
			}
		}, 2000);
		
		// The int is concatenated into a String so that setText does not read it as a resource ID.
		// The value shown is whatever Prefs returns for FESTIVAL_COIN_COST.
		mTvCoinCost.setText(Prefs.getInt("FESTIVAL_COIN_COST") + "");
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
		mTvCoinCost.setTypeface(typeface);
	}
	
	@OnClick({R.id.iv_cancel, R.id.tv_subscribe, R.id.rl_subscribe_promotion, R.id.btn_reward})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_cancel:
				// cancel() fires any OnCancelListener before dismissing.
				cancel();
				break;
			case R.id.tv_subscribe:
			case R.id.rl_subscribe_promotion:
				// listener is inherited; with none set, the subscribe views do nothing.
				if (listener != null) {
					listener.onSubscribeClick();
				}
				break;
			case R.id.btn_reward:
				// Loading is shown before onBuyClick so anything the listener sets synchronously,
				// such as showLoadFailed, lands last; the reward button is hidden meanwhile,
				// blocking repeat taps.
				setLoading(true);
				if (listener != null) {
					listener.onBuyClick();
				}
				break;
		}
	}
	
	@Override
	public void setLoading(boolean loading) {
		// The base behaviour runs first, and then this class switches its own views.
		super.setLoading(loading);
		
		// Loading hides the description, the active subscribe view and the reward button, and
		// shows the loading group. The star and coin cost keep whatever visibility they already
		// had.
		if (loading) {
			mTvDes.setVisibility(View.GONE);
			if (isPromotion) {
				mRlSubscribePromotion.setVisibility(View.GONE);
			} else {
				mTvSubscribe.setVisibility(View.GONE);
			}
			mBtnReward.setVisibility(View.GONE);
			mGroupLoading.setVisibility(View.VISIBLE);
		} else {
			// Returning to the ready state also brings back the star and coin cost, which
			// showLoadFailed hides.
			mTvDes.setVisibility(View.VISIBLE);
			if (isPromotion) {
				mRlSubscribePromotion.setVisibility(View.VISIBLE);
			} else {
				mTvSubscribe.setVisibility(View.VISIBLE);
			}
			mIvStar.setVisibility(View.VISIBLE);
			mTvCoinCost.setVisibility(View.VISIBLE);
			mBtnReward.setVisibility(View.VISIBLE);
			mGroupLoading.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void showLoadFailed() {
		// The failed state restores the reward button with the failure text and a red background,
		// so tapping it runs the reward branch of onViewClicked again as a retry. The star and
		// cost stay hidden until setLoading(false).
		super.showLoadFailed();
		
		mTvDes.setVisibility(View.VISIBLE);
		if (isPromotion) {
			mRlSubscribePromotion.setVisibility(View.VISIBLE);
		} else {
			mTvSubscribe.setVisibility(View.VISIBLE);
		}
		mBtnReward.setVisibility(View.VISIBLE);
		mIvStar.setVisibility(View.GONE);
		mTvCoinCost.setVisibility(View.GONE);
		mTvBuy.setText(R.string.rewarded_ad_load_failed);
		mBtnReward.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_red));
		mGroupLoading.setVisibility(View.GONE);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_festival;
	}
}
