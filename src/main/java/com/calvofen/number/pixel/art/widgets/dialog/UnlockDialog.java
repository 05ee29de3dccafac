/*
 * Shows an offer to unlock a picture: its thumbnail, a coin cost taken from data.getProgress(), a
 * hint that more coins are needed, and buttons that forward taps to the BaseDialog listener. The
 * constructor computes coinEnough from the current balance. While the dialog is attached to a
 * window, a CoinUpdateEvent recomputes it. setLoading and showLoadFailed read coinEnough to
 * restore the hint after switching between loading, ready and failed states.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.glide.CoverTransformation;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnlockDialog extends BaseDialog {
    @BindView(R.id.cl_bg)
    View mClBg;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.iv_picture)
    ImageView mIvPicture;
    @BindView(R.id.btn_reward)
    ShineButton mBtnReward;
    @BindView(R.id.iv_star)
    ImageView mIvStar;
    @BindView(R.id.tv_coin_cost)
    TextView mTvCoinCost;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    @BindView(R.id.tv_need_more_coin)
    TextView mTvNeedMoreCoin;
    @BindView(R.id.group_button)
    Group mGroupBtn;
    @BindView(R.id.group_loading)
    Group mGroupLoading;

    private Data data;
    /**
     * Tells whether the balance covers the cost; for example, 120 coins against a cost of 100
     * gives true, and 99 gives false.
     */
    private boolean coinEnough;

    public UnlockDialog(Context context, Data data) {
        super(context);
        this.data = data;
        // The balance is read once here, and only CoinUpdateEvent changes coinEnough later.
        this.coinEnough = CoinManager.getInstance().getCoins() >= data.getProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unlock;
    }

    private void setupViews() {
        CoverTransformation transformation = new CoverTransformation(getContext(),
                data.getPicName(),
                "library");
        // Builds the model key Glide loads, for example "library:" followed by the picture name.
        // The same name is also given to the transformation.
        String thumbKey = "library:" + data.getPicName();

        GlideHelper.getGlide(getContext())
                .load(thumbKey)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(mIvPicture);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bg_unlock_dialog, options);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        mClBg.setBackground(drawable);

        // The close button only shows up after a short delay
        mIvCancel.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvCancel.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Appending "" turns the int into text; passing the bare int to setText would be read as a
        // string resource id.
        mTvCoinCost.setText(data.getProgress() + "");
        mTvNeedMoreCoin.setVisibility(coinEnough ? View.INVISIBLE : View.VISIBLE);
        // The pixel font is loaded from assets each time the views are set up and applies only to
        // the cost text.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
        mTvCoinCost.setTypeface(typeface);
    }

    @OnClick({R.id.iv_cancel, R.id.btn_reward, R.id.btn_subscribe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // cancel() rather than dismiss(), so any cancel listener set on the dialog also
                // fires.
                cancel();
                break;
            case R.id.btn_reward:
                // The listener comes from BaseDialog and may be unset, in which case the tap does
                // nothing.
                if (listener != null) {
                    listener.onBuyClick();
                }
                break;
            case R.id.btn_subscribe:
                if (listener != null) {
                    listener.onSubscribeClick();
                }
                break;
        }
    }

    @Override
    public void setLoading(boolean show) {
        super.setLoading(show);
        if (show) {
            mGroupBtn.setVisibility(View.INVISIBLE);
            mTvNeedMoreCoin.setVisibility(View.INVISIBLE);
            mGroupLoading.setVisibility(View.VISIBLE);

        } else {
            mGroupBtn.setVisibility(View.VISIBLE);
            // The hint follows coinEnough, so it reflects any coin update that arrived during
            // loading.
            if (!coinEnough) {
                mTvNeedMoreCoin.setVisibility(View.VISIBLE);
            } else {
                mTvNeedMoreCoin.setVisibility(View.INVISIBLE);
            }
            mGroupLoading.setVisibility(View.GONE);
            mBtnReward.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_green));
            mIvStar.setVisibility(View.VISIBLE);
            mTvCoinCost.setVisibility(View.VISIBLE);
            mTvBuy.setText(R.string.unlock_dialog_unlock_btn_text);
        }
    }

    @Override
    public void showLoadFailed() {
        super.showLoadFailed();
        mGroupBtn.setVisibility(View.VISIBLE);
        if (coinEnough) {
            mTvNeedMoreCoin.setVisibility(View.INVISIBLE);
        } else {
            mTvNeedMoreCoin.setVisibility(View.VISIBLE);
        }
        mGroupLoading.setVisibility(View.GONE);
        mBtnReward.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_red));
        mIvStar.setVisibility(View.GONE);
        mTvCoinCost.setVisibility(View.GONE);
        mTvBuy.setText(R.string.import_dialog_btn_sub_text2_failed);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog receives coin events only between attach and detach. Unregistering on detach
        // keeps a closed dialog from getting updates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(CoinUpdateEvent event) {
        // A balance equal to the cost counts as enough; for example, 100 coins against a cost of
        // 100 hides the hint.
        if (event.getCoins() >= data.getProgress()) {
            coinEnough = true;
            mTvNeedMoreCoin.setVisibility(View.INVISIBLE);
        } else {
            coinEnough = false;
            mTvNeedMoreCoin.setVisibility(View.VISIBLE);
        }
    }
}
