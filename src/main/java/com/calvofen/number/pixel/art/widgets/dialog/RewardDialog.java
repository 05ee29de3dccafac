/*
 * Builds a reward or purchase dialog whose background, icon and texts are picked by an integer
 * type, and shows a cost in coins. At construction it compares the CoinManager balance with the
 * cost. While the dialog is attached to a window, it updates that comparison from CoinUpdateEvents
 * posted on EventBus and toggles the need-more-coins notice. Clicks on the subscribe and buy
 * buttons go to the listener inherited from BaseDialog. setLoading and showLoadFailed switch the
 * buttons between a normal state, a loading spinner and a red failure state, and setLoading(false)
 * restores the normal one.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardDialog extends BaseDialog {
    /**
     * Picks the artwork and text set in applyRewardType and decides whether the buy text takes a
     * format argument.
     */
    private int type;
    /**
     * Shown as text and compared with the coin balance.
     */
    private int coinCost;

    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.group_button)
    Group mGroupButton;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_subscribe)
    TextView mTvSubscribe;
    @BindView(R.id.tv_for_free)
    TextView mTvForFree;
    @BindView(R.id.rl_subscribe_button)
    RelativeLayout mRlSubscribeButton;
    @BindView(R.id.iv_star)
    ImageView mIvStar;
    @BindView(R.id.tv_coin_cost)
    TextView mTvCoinCost;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    @BindView(R.id.sb_buy_button)
    ShineButton mSbBuyButton;
    @BindView(R.id.cl_bg)
    ConstraintLayout mClBg;
    @BindView(R.id.tv_need_more_coin)
    TextView mTvNeedMoreCoin;
    @BindView(R.id.group_loading)
    Group mGroupLoading;

    private int bgResId;
    private int iconResId;
    private int titleResId;
    private int contentResId;
    private int subscribeResId;
    private int freeResId;
    private int buyResId;
    /**
     * Set at construction and on each coin event. Read whenever the notice has to be shown again
     * after loading or failure.
     */
    private boolean hasEnoughCoins;

    public RewardDialog(Context context, int type, int coinCost) {
        super(context);
        this.type = type;
        this.coinCost = coinCost;
        // Example: 120 coins against a cost of 150 gives false, so the need-more-coins notice
        // starts visible.
        hasEnoughCoins = CoinManager.getInstance().getCoins() >= coinCost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate because it writes to the bound views.
        applyRewardType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reward;
    }

    private void applyRewardType() {
        // The cancel icon is made visible 2000 ms later, posted on the icon's own handler.
        mIvCancel.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvCancel.setVisibility(View.VISIBLE);
            }
        }, 2000L);

        // 0: unlock, 1: import, 2-5: coloring tools
        switch (type) {
            // Unlock sets iconResId to 0, so setImageResource clears the icon, and it sets
            // titleResId to 0, so the title keeps its layout text.
            case 0:
                bgResId = R.mipmap.bg_unlock_dialog;
                iconResId = 0;
                titleResId = 0;
                contentResId = R.string.rewarded_ad_des;
                subscribeResId = R.string.import_dialog_btn_text1;
                freeResId = 0;
                buyResId = R.string.unlock_dialog_unlock_btn_text;
                break;

            // Import is the only type with a nonzero freeResId, so only it shows the for-free
            // line.
            case 1:
                bgResId = R.mipmap.bg_import_dialog;
                iconResId = R.mipmap.ic_import_dialog;
                titleResId = R.string.import_dialog_text1;
                contentResId = R.string.import_dialog_text2;
                subscribeResId = R.string.import_dialog_btn_text1;
                freeResId = R.string.import_dialog_btn_sub_text1;
                buyResId = R.string.import_dialog_text1;
                break;

            // Types 2 to 5 share every string and differ only in background and icon.
            case 2:
                bgResId = R.mipmap.bg_tools_dialog_smart_coloring;
                iconResId = R.mipmap.ic_tools_dialog_smart_coloring;
                titleResId = R.string.tools_dialog_text1;
                contentResId = R.string.import_dialog_text2;
                subscribeResId = R.string.tools_dialog_text3;
                freeResId = 0;
                buyResId = R.string.tools_dialog_buy_btn_text;
                break;

            case 3:
                bgResId = R.mipmap.bg_tools_dialog_find_color;
                iconResId = R.mipmap.ic_tools_dialog_find_color;
                titleResId = R.string.tools_dialog_text1;
                contentResId = R.string.import_dialog_text2;
                subscribeResId = R.string.tools_dialog_text3;
                freeResId = 0;
                buyResId = R.string.tools_dialog_buy_btn_text;
                break;

            case 4:
                bgResId = R.mipmap.bg_tools_dialog_protected_coloring;
                iconResId = R.mipmap.ic_tools_dialog_protected_coloring;
                titleResId = R.string.tools_dialog_text1;
                contentResId = R.string.import_dialog_text2;
                subscribeResId = R.string.tools_dialog_text3;
                freeResId = 0;
                buyResId = R.string.tools_dialog_buy_btn_text;
                break;

            case 5:
                bgResId = R.mipmap.bg_tools_dialog_quick_coloring;
                iconResId = R.mipmap.ic_tools_dialog_quick_coloring;
                titleResId = R.string.tools_dialog_text1;
                contentResId = R.string.import_dialog_text2;
                subscribeResId = R.string.tools_dialog_text3;
                freeResId = 0;
                buyResId = R.string.tools_dialog_buy_btn_text;
                break;
            // Any other type leaves every resource id unchanged, and they are still 0 on this
            // first call.
            default:
                break;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the background at full size, with no downsampling.
        options.inSampleSize = 1;
        Bitmap source = BitmapFactory.decodeResource(getContext().getResources(), bgResId, options);
        BitmapDrawable bmd = new BitmapDrawable(source);
        mClBg.setBackground(bmd);


        mIvIcon.setImageResource(iconResId);
        // A zero title id is skipped, so the layout's own title text stays.
        if (titleResId != 0) {
            mTvTitle.setText(titleResId);
        }
        mTvContent.setText(contentResId);
        mTvSubscribe.setText(subscribeResId);
        if (freeResId != 0) {
            mTvForFree.setText(freeResId);
        } else {
            mTvForFree.setVisibility(View.GONE);
        }

        // Appending "" turns the int into text, so a cost of 150 shows as "150".
        mTvCoinCost.setText(coinCost + "");


        // For types 0 and 1 buyResId is a plain string; the tool strings take a format argument.
        if (type == 0 || type == 1) {
            mTvBuy.setText(buyResId);
        } else {
            // tool dialogs format the buy text with a count of 3
            String text = getContext().getString(buyResId, "3");
            mTvBuy.setText(text);
        }

        // INVISIBLE keeps the notice's space in the layout, so the buttons don't shift when it
        // toggles.
        mTvNeedMoreCoin.setVisibility(hasEnoughCoins ? View.INVISIBLE : View.VISIBLE);
        // The font is loaded from assets on each creation and applied only to the cost text.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),  "fonts/Pixel.ttf");
        mTvCoinCost.setTypeface(typeface);
    }

    /**
     * listener comes from BaseDialog; this handler reaches it only through the subscribe and buy
     * buttons.
     */
    @OnClick({R.id.iv_cancel, R.id.rl_subscribe_button, R.id.sb_buy_button})
    public void onViewClicked(View view) {
        // Both buttons do nothing when no listener is set. The cancel icon always cancels.
        switch (view.getId()) {
            case R.id.iv_cancel:
                cancel();
                break;
            case R.id.rl_subscribe_button:
                if (listener != null) {
                    listener.onSubscribeClick();
                }
                break;
            case R.id.sb_buy_button:
                if (listener != null) {
                    listener.onBuyClick();
                }
                break;
        }
    }


    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loading) {
            mGroupButton.setVisibility(View.INVISIBLE);
            // The notice is hidden while loading no matter what the balance is, and it is
            // recomputed when loading ends.
            mTvNeedMoreCoin.setVisibility(View.INVISIBLE);
            mGroupLoading.setVisibility(View.VISIBLE);
        } else {
            mGroupButton.setVisibility(View.VISIBLE);
            // Restores everything showLoadFailed may have changed: the green background, the star,
            // the cost and the normal buy text.
            mTvNeedMoreCoin.setVisibility(hasEnoughCoins ? View.INVISIBLE : View.VISIBLE);
            mGroupLoading.setVisibility(View.GONE);

            mSbBuyButton.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_green));
            mIvStar.setVisibility(View.VISIBLE);
            mTvCoinCost.setVisibility(View.VISIBLE);
            if (type == 0 || type == 1) {
                mTvBuy.setText(buyResId);
            } else {
                // tool dialogs format the buy text with a count of 3
                String text = getContext().getString(buyResId, "3");
                mTvBuy.setText(text);
            }
        }
    }

    @Override
    public void showLoadFailed() {
        //红色按钮, 切换文本
        super.showLoadFailed();

        mGroupButton.setVisibility(View.VISIBLE);
        // This recomputes the notice from hasEnoughCoins because setLoading(true) hid it
        // unconditionally.
        mTvNeedMoreCoin.setVisibility(hasEnoughCoins ? View.INVISIBLE : View.VISIBLE);
        mGroupLoading.setVisibility(View.GONE);

        mSbBuyButton.setBg(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_red));
        mIvStar.setVisibility(View.GONE);
        mTvCoinCost.setVisibility(View.GONE);
        mTvBuy.setText(R.string.import_dialog_btn_sub_text2_failed);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attaching and unregistration to detaching, so each attach is
        // paired with one detach; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers the event on the UI thread, which the visibility change requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(CoinUpdateEvent event) {
        // Example: a cost of 150 and an event reporting exactly 150 coins counts as enough, so the
        // notice goes INVISIBLE.
        if (event.getCoins() >= coinCost) {
            hasEnoughCoins = true;
            mTvNeedMoreCoin.setVisibility(View.INVISIBLE);
        } else {
            hasEnoughCoins = false;
            mTvNeedMoreCoin.setVisibility(View.VISIBLE);
        }
    }
}
