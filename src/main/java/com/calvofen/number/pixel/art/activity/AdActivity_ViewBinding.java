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
 * Only the back button gets a click listener. The list, title and coin view are plain lookups, so
 * unbind has just one listener to detach.
 */
public class AdActivity_ViewBinding<T extends AdActivity> implements Unbinder {
    protected T target;
    private View backView;

    public AdActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mRvFestival = Utils.findRequiredViewAsType(source, R.id.rv_festival, "field 'mRvFestival'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mCoinView = Utils.findRequiredViewAsType(source, R.id.view_coin, "field 'mCoinView'", EmptyView.class);
        View view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * A second call throws, because target is set to null only as the last step.
     */
    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mRvFestival = null;
        t.mTvTitle = null;
        t.mCoinView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.target = null;
    }
}
