/*
 * Share screen shown after a picture is finished. The presenter, created in onCreate, reads the
 * launch intent and calls back through the ShareView methods to show the artwork, run the save
 * progress dialog and start share intents; every button click is forwarded to it. Timed UI work
 * goes through one ShareHandler: message 0 runs the looping pulse of the save button, and message
 * 1 closes the save-success popup 3 s after it opens. A click on any bound view first stops the
 * pulse loop, and onDestroy clears every queued message and closes the popup. A banner ad is added
 * on resume unless the subscription flag is set.
 */
package com.calvofen.number.pixel.art.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendezo.ads.AdManager;
import com.f.a.banner.BannerAdBase;
import com.f.a.banner.BannerAdListener;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseActivity;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.dialog.DialogHelper;
import com.calvofen.number.pixel.art.presenter.ShareContract;
import com.calvofen.number.pixel.art.presenter.SharePresenter;
import com.calvofen.number.pixel.art.view.ShareView;
import com.calvofen.number.pixel.art.widgets.CircleView;
import com.calvofen.number.pixel.art.widgets.DisplayView;
import com.calvofen.number.pixel.art.widgets.dialog.StarDialog;
import com.calvofen.number.pixel.art.widgets.CheckmarkView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.virgo.VirgoX;

import java.lang.ref.WeakReference;

public class ShareActivity extends BaseActivity implements ShareView {
	@BindView(R.id.ll_root)
	LinearLayout mLlRoot;
	@BindView(R.id.iv_picture)
	ImageView mIv;
    @BindView(R.id.display_view)
    DisplayView mDisplayView;
	@BindView(R.id.btn_save)
	Button mBtnSave;
	@BindView(R.id.btn_share_ins)
	Button mBtnShareIns;
	@BindView(R.id.btn_share_fb)
	Button mBtnShareFb;
	@BindView(R.id.btn_share_more)
	Button mBtnShareMore;
    @BindView(R.id.fl_ad_container)
    FrameLayout mFlAdContainer;

    /**
     * Save-success popup, kept so that message 1 and onDestroy can close it.
     */
    private PopupWindow mSuccessPopup;
    private AlertDialog mProgressDialog;
	/**
	 * Latest pulse set, null until the first pulse; onViewClicked cancels it and resets the button
	 * scale.
	 */
	private AnimatorSet mAnimatorSet;
    private CircleView mCircleProgressView;
    private ShareContract mPresenter;

    private ShareHandler mHandler;

    /**
     * Static, with a weak reference, so messages delayed by up to 3 s do not keep a finished
     * activity reachable; each case checks the reference and skips the work once the activity is
     * gone.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<ShareActivity> activityRef;

        public ShareHandler(ShareActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 0 runs one pulse of the save button and code 1 closes the success popup; any
            // other code is ignored.
            switch (msg.what) {
                case 0:
                    if(activityRef.get() != null) {
                        activityRef.get().animateSaveButton();
                    }
                    break;
                case 1:// hide pop
                    if(activityRef.get() != null) {
                        activityRef.get().dismissSuccessPopup();
                    }
                default:
                    break;
            }
        }
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        VirgoX.loadAndshow(this, "las_activity_share");

        // The handler is built before the presenter, so a ShareView callback made from
        // handleIntent, such as playSaveButtonAnimation, already has a handler to post to.
        mHandler = new ShareHandler(this);
        mPresenter = new SharePresenter(this);

        Intent intent = getIntent();
        mPresenter.handleIntent(intent);

        AdMobBanner.initAd(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);

        // The banner is requested only while the stored "HAS_SUBSCRIBED" flag is false; the check
        // runs on every resume, so once the flag is set no banner is added on later returns.
        if(!Prefs.getBoolean("HAS_SUBSCRIBED")){
            showBannerAd();
        }
    }

    public void showBannerAd() {
        // A banner is added only when the container is empty, so repeated onResume calls never
        // stack a second banner view; any exception from the ad call is printed and the screen
        // goes on without it.
        if (mFlAdContainer.getChildCount() <= 0) {
            try {
                AdManager.showAdView("banner", mFlAdContainer, new BannerAdListener() {
                    @Override
                    public void onAdLoaded(BannerAdBase bannerAdBase) {
                        int coinValue = Prefs.getInt("COIN_VALUE");
                        StringBuilder adClickStrBuilder = new StringBuilder();
                        adClickStrBuilder.append("Value").append(coinValue).append(":Show Banner Ad");
                        if (coinValue == 1) {
                            final int currentVersionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
                            if (currentVersionCode >= 19) {
                                adClickStrBuilder.append(" 1.3.15");
                            } else {
                                adClickStrBuilder.append(" 1.3.14");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(BannerAdBase bannerAdBase) {

                    }

                    @Override
                    public void onAdClicked(BannerAdBase bannerAdBase) {

                    }
                }, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Drops every pending message of both codes, so no pulse or popup close fires after
        // teardown; dismissSuccessPopup then closes a popup that is still on screen.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.release();
        dismissSuccessPopup();
	}

    /**
     * The artwork is shown in one of two ways: a grid state drawn by DisplayView, or a ready
     * bitmap in the ImageView (showBitmap); each call reveals only its own view.
     */
    @Override
    public void setPixelArt(GridState state, PixelGrid pixelGrid) {
        mDisplayView.setVisibility(View.VISIBLE);

        mDisplayView.setPixelArt(state, pixelGrid);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        mIv.setVisibility(View.VISIBLE);
        mIv.setImageBitmap(bitmap);
    }

	@Override
	public void showStarDialog() {
		new StarDialog(this ,R.style.DialogStyle).show();
	}

	/**
	 * Starts the pulse through the handler, so it runs on the main thread after the current
	 * callback and uses the same message code that onViewClicked removes.
	 */
	@Override
	public void playSaveButtonAnimation() {
		mHandler.sendEmptyMessage(0);
	}

    /**
     * 保存按钮跳动动画
     */
    private void animateSaveButton() {
        // Both axes scale from 1 to 1.2 over 300 ms with REVERSE and 3 repeats, which gives four
        // passes (up, down, up, down) lasting 1200 ms and ending back at 1.0. When the set ends, a
        // new message 0 is queued 1100 ms later, so the button pulses every 2.3 s until a click
        // cancels it. mAnimatorSet is replaced each round, so it always holds the latest set.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mBtnSave, "scaleX", 1, 1.2f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mBtnSave, "scaleY", 1, 1.2f);

        animator1.setDuration(300);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        animator1.setRepeatCount(3);

        animator2.setDuration(300);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        animator2.setRepeatCount(3);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animator1, animator2);

        mAnimatorSet.start();

        // Cancelling the set also reaches onAnimationEnd and queues another message 0;
        // onViewClicked removes that message right after calling cancel.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessageDelayed(message, 1100);
            }
        });
    }

    @Override
    public void showStoragePermissionDialog() {
        DialogHelper.createMessageDialog(this, getString(R.string.require_storage_permission)).show();
    }

    @Override
    public void showSavingProgress() {
        // The dialog is rebuilt on every call; mCircleProgressView and mProgressDialog point at
        // the latest one, which updateProgress and hideSavingProgress use.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        mCircleProgressView = view.findViewById(R.id.circle_progress_view);
        TextView textView = view.findViewById(R.id.tv_text);
        textView.setText(R.string.saving_pixel_map);
        builder.setView(view).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mProgressDialog = builder.create();
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Both the Cancel button (dialog.cancel()) and the back key end here, so every user cancel
        // reaches cancelSave; taps outside the dialog are ignored. A close through dismiss() in
        // hideSavingProgress does not call this listener.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.cancelSave();
            }
        });
        mProgressDialog.show();

        // getButton is called after show() because AlertDialog creates its buttons only when it is
        // shown; before that it returns null.
        Button button = mProgressDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextColor(Color.BLACK);
    }

    @Override
    public void updateProgress(int progress, int max) {
        // Does nothing until showSavingProgress has inflated the progress view.
        if(mCircleProgressView != null) {
            mCircleProgressView.setProgressAndMax(max, progress);
        }
    }

    @Override
    public void hideSavingProgress() {
        // Does nothing if no progress dialog has been built yet.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Marks the save as done by swapping the button image and disabling the button. It then shows
     * a centred popup with an 80 dp checkmark above a 16 sp white label, dims the window to alpha
     * 0.6, and queues message 1 to close the popup after 3000 ms. However the popup closes, its
     * dismiss listener sets the alpha back to 1.0.
     */
    @Override
	public void showSaveSuccess() {
		// 保存成功之后弹出提示
		mBtnSave.setBackgroundResource(R.mipmap.ic_share_save_success);
		mBtnSave.setEnabled(false);

        CheckmarkView checkmarkView = new CheckmarkView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(80), DensityUtils.dpToPx(80));
        checkmarkView.setLayoutParams(params);

        TextView textView = new TextView(this);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setText(getString(R.string.success_view_text));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(10);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(params);

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(checkmarkView);
        linearLayout.addView(textView);

        mSuccessPopup = new PopupWindow(linearLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSuccessPopup.setTouchable(true);
        mSuccessPopup.setOutsideTouchable(true);
        mSuccessPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        mSuccessPopup.showAtLocation(mLlRoot, Gravity.CENTER, 0, 0);

        // 动画效果
        checkmarkView.startAnimation();

        setWindowAlpha(0.6f);

        mHandler.sendEmptyMessageDelayed(1, 3000);
	}

	/**
	 * Sets the window's alpha and adds FLAG_DIM_BEHIND; it is called with 0.6 while the popup
	 * shows and with 1.0 when the popup closes.
	 */
	private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

    // 隐藏SuccessPopup
    private void dismissSuccessPopup() {
        // The isShowing check lets both the delayed message and onDestroy call this after the
        // popup has already closed.
        if(mSuccessPopup != null && mSuccessPopup.isShowing()) {
            mSuccessPopup.dismiss();
        }
    }

    @Override
	public void showSaveFailed() {
		Toast.makeText(this ,R.string.save_failed ,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void launchShareIntent(Intent intent) {
        // A failed start, such as no app handling the intent, is caught and printed; this method
        // shows no failure message.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void showShareFailed() {
		Toast.makeText(this ,R.string.share_failed ,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showInstagramNotInstalled() {
		Toast.makeText(this ,R.string.instagram_not_installed ,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showFacebookNotInstalled() {
		Toast.makeText(this ,R.string.facebook_not_installed ,Toast.LENGTH_SHORT).show();
	}

    @Override
    public void openActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        // Back to the screen already in the task, with the extras it was opened with; the board
        // and this screen above it close.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @OnClick({R.id.btn_save, R.id.btn_share_ins, R.id.btn_share_fb,
            R.id.btn_share_more ,R.id.iv_back ,R.id.iv_home})
    public void onViewClicked(View view) {
        // A click of any kind first stops the pulse. Cancel leaves the button at whatever scale it
        // had reached, so both axes are reset to 1.0. removeMessages then drops both a queued next
        // round and the message that cancel just posted through onAnimationEnd. The null check
        // skips all this when the pulse never started.
        if(mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mBtnSave.setScaleX(1.0f);
            mBtnSave.setScaleY(1.0f);
            mHandler.removeMessages(0);
        }
        switch (view.getId()) {
            case R.id.btn_save:
                mPresenter.saveToGallery();
                break;
            case R.id.btn_share_fb:
                mPresenter.shareToFacebook();
                break;
            case R.id.btn_share_ins:
                mPresenter.shareToInstagram();
                break;
            case R.id.btn_share_more:
                mPresenter.shareToOther();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_home:
                mPresenter.goHome();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are passed to the presenter unchanged.
        mPresenter.onPermissionResult(requestCode, permissions ,grantResults);
    }

    @Override
    public void onBackPressed() {
        // The ad manager gets the back press first; the activity handles it only when the ad
        // manager returns false.
        if (!AdManager.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
