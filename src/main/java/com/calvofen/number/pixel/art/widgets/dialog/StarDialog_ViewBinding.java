/*
 * Connects a StarDialog's view fields to views found under a given root view and sends clicks on
 * the close icon and the submit button to its onViewClicked. unbind clears those fields, removes
 * both listeners and forgets the dialog. It may run only once.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class StarDialog_ViewBinding<T extends StarDialog> implements Unbinder {
    protected T target;

    private View viewCancel;

    private View viewSubmit;

    public StarDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mClBg = Utils.findRequiredView(source, R.id.cl_bg, "field 'mClBg'");
        View view;
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        viewCancel = view;
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", AppCompatRatingBar.class);
        View view0;
        // The submit button has no field in the dialog, so it is looked up only to attach the
        // click listener and kept here for unbind.
        view0 = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        viewSubmit = view0;
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mClBg = null;
        target.mIvCancel = null;
        target.mRatingBar = null;

        // Listeners are removed through the privately held views, since the dialog has no field
        // for the submit button.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

        this.target = null;
    }
}
