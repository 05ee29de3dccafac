/*
 * Connects a SignInDialog's view fields to views found under a given root view, and sends clicks
 * on the cancel icon, the receive text and the double button to the dialog's single onViewClicked.
 * The constructor looks up each view by id with ButterKnife's required-view helpers, which throw
 * if an id is missing or the view has the wrong type. It stores the results in the dialog's fields
 * and keeps the three clickable views privately. unbind undoes all of this once: it clears the
 * fields, detaches the listeners and drops the target.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.calvofen.number.pixel.art.widgets.SignInView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SignInDialog_ViewBinding<T extends SignInDialog> implements Unbinder {
    protected T target;

    /**
     * Held privately because unbind nulls the dialog's own mTvReceive before detaching this view's
     * listener.
     */
    private View viewReceive;

    private View viewCancel;

    private View viewDouble;

    /**
     * Every id listed here must exist under source. The quoted text only names the field or method
     * in the exception message when a lookup fails.
     */
    public SignInDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mClBg = Utils.findRequiredView(source, R.id.cl_bg, "field 'mClBg'");
        View view;
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        viewCancel = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, so one quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The seven day views are bound but get no listeners here, so taps on them never reach
        // onViewClicked.
        target.mSivDay1 = Utils.findRequiredViewAsType(source, R.id.siv_day_1, "field 'mSivDay1'", SignInView.class);
        target.mSivDay2 = Utils.findRequiredViewAsType(source, R.id.siv_day_2, "field 'mSivDay2'", SignInView.class);
        target.mSivDay3 = Utils.findRequiredViewAsType(source, R.id.siv_day_3, "field 'mSivDay3'", SignInView.class);
        target.mSivDay4 = Utils.findRequiredViewAsType(source, R.id.siv_day_4, "field 'mSivDay4'", SignInView.class);
        target.mSivDay5 = Utils.findRequiredViewAsType(source, R.id.siv_day_5, "field 'mSivDay5'", SignInView.class);
        target.mSivDay6 = Utils.findRequiredViewAsType(source, R.id.siv_day_6, "field 'mSivDay6'", SignInView.class);
        target.mSivDay7 = Utils.findRequiredViewAsType(source, R.id.siv_day_7, "field 'mSivDay7'", SignInView.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.tv_receive, "field 'mTvReceive' and method 'onViewClicked'");
        target.mTvReceive = Utils.castView(view1, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
        viewReceive = view1;
        // All three clickable views share one handler, so onViewClicked must tell them apart by
        // view id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view0;
        view0 = Utils.findRequiredView(source, R.id.btn_double, "field 'mBtnDouble' and method 'onViewClicked'");
        target.mBtnDouble = Utils.castView(view0, R.id.btn_double, "field 'mBtnDouble'", ShineButton.class);
        viewDouble = view0;
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlTextContainer = Utils.findRequiredViewAsType(source, R.id.ll_text_cotainer, "field 'mLlTextContainer'", LinearLayout.class);
        target.mTvDouble = Utils.findRequiredViewAsType(source, R.id.tv_double, "field 'mTvDouble'", TextView.class);
        target.mLlLoadingContainer = Utils.findRequiredView(source, R.id.ll_loading_cotainer, "field 'mLlLoadingContainer'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mClBg = null;
        target.mIvCancel = null;
        target.mSivDay1 = null;
        target.mSivDay2 = null;
        target.mSivDay3 = null;
        target.mSivDay4 = null;
        target.mSivDay5 = null;
        target.mSivDay6 = null;
        target.mSivDay7 = null;
        target.mTvReceive = null;
        target.mBtnDouble = null;
        target.mLlTextContainer = null;
        target.mTvDouble = null;
        target.mLlLoadingContainer = null;

        // The listeners are removed through the privately held views because the matching dialog
        // fields were already set to null above.
        viewReceive.setOnClickListener(null);
        viewReceive = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewDouble.setOnClickListener(null);
        viewDouble = null;

        // Clearing the target last makes any later unbind call hit the check above.
        this.target = null;
    }
}
