/*
 * Connects an UnlockDialog's view fields to views found under a given root view and sends clicks
 * on the cancel icon, the reward button and the subscribe button to its onViewClicked. Lookups
 * throw if an id is missing or the view has the wrong type. The three clickable views are kept
 * privately so that unbind can detach their listeners after clearing the dialog's fields. unbind
 * then forgets the dialog and may run only once.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class UnlockDialog_ViewBinding<T extends UnlockDialog> implements Unbinder {
    protected T target;

    private View viewCancel;

    private View viewReward;

    private View viewSubscribe;

    public UnlockDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mClBg = Utils.findRequiredView(source, R.id.cl_bg, "field 'mClBg'");
        View view;
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        viewCancel = view;
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled, so the cancel action is not run twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIvPicture'", ImageView.class);
        target.mGroupBtn = Utils.findRequiredViewAsType(source, R.id.group_button, "field 'mGroupBtn'", Group.class);
        View view0;
        view0 = Utils.findRequiredView(source, R.id.btn_reward, "field 'mBtnReward' and method 'onViewClicked'");
        target.mBtnReward = Utils.castView(view0, R.id.btn_reward, "field 'mBtnReward'", ShineButton.class);
        viewReward = view0;
        // A single debounced handler per view keeps a double tap from calling the listener's
        // onBuyClick twice.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
        target.mTvCoinCost = Utils.findRequiredViewAsType(source, R.id.tv_coin_cost, "field 'mTvCoinCost'", TextView.class);
        target.mTvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
        target.mTvNeedMoreCoin = Utils.findRequiredViewAsType(source, R.id.tv_need_more_coin, "field 'mTvNeedMoreCoin'", TextView.class);
        target.mGroupLoading = Utils.findRequiredViewAsType(source, R.id.group_loading, "field 'mGroupLoading'", Group.class);
        View view1;
        // The subscribe button has no dialog field, so it is found only to attach the click
        // handler and kept here for unbind.
        view1 = Utils.findRequiredView(source, R.id.btn_subscribe, "method 'onViewClicked'");
        viewSubscribe = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, and a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mClBg = null;
        target.mIvCancel = null;
        target.mIvPicture = null;
        target.mGroupBtn = null;
        target.mBtnReward = null;
        target.mIvStar = null;
        target.mTvCoinCost = null;
        target.mTvBuy = null;
        target.mTvNeedMoreCoin = null;
        target.mGroupLoading = null;

        // Listeners are removed through the private references because the matching dialog fields,
        // where they exist, were already nulled above.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewReward.setOnClickListener(null);
        viewReward = null;
        viewSubscribe.setOnClickListener(null);
        viewSubscribe = null;

        this.target = null;
    }
}
