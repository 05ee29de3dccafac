/*
 * Binds the festival screen's list, title and header coin into an AdActivity, and sends clicks on
 * the coin and the back button to its onViewClicked(View). unbind() undoes this once and throws on
 * a second call.
 */
package com.calvofen.number.pixel.art.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * The back button and the header coin view get click listeners; the list and title are plain
 * lookups.
 */
public class AdActivity_ViewBinding<T extends AdActivity> implements Unbinder {
    /**
     * Nulled by unbind(), which uses the null to detect a repeated call.
     */
    protected T target;
    private View backView;
    private View coinView;

    public AdActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mRvFestival = Utils.findRequiredViewAsType(source, R.id.rv_festival, "field 'mRvFestival'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.view_coin, "field 'mCoinView' and method 'onViewClicked'");
        target.mCoinView = Utils.castView(view, R.id.view_coin, "field 'mCoinView'", EmptyView.class);
        this.coinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The back button has no field on the target, so it is looked up only to attach the
        // listener, reusing the local variable; a missing view still throws.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mRvFestival = null;
        t.mTvTitle = null;
        t.mCoinView = null;
        // Removing the listeners drops their captured reference to the target, so the views no
        // longer keep the activity reachable.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.coinView.setOnClickListener(null);
        this.coinView = null;
        this.target = null;
    }
}
