package com.calvofen.number.pixel.art.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * Assigns EmptyView's seven annotated view fields from the views with matching ids under source,
 * and sets them back to null on unbind. Each lookup is required: findRequiredViewAsType throws
 * when an id is missing or the view has a different type, and names the field in the message. Once
 * unbind has cleared target, any further unbind call returns without doing anything.
 */
public class EmptyView_ViewBinding<T extends EmptyView> implements Unbinder {
    protected T target;

    public EmptyView_ViewBinding(T target, View source) {
        this.target = target;

        // Each field is looked up on its own, so a failure on any id stops binding at that point.
        target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
        target.mTvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'mTvCoin'", TextView.class);
        target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mLlFloat = Utils.findRequiredViewAsType(source, R.id.ll_float, "field 'mLlFloat'", LinearLayout.class);
        target.mTvFloat = Utils.findRequiredViewAsType(source, R.id.tv_float, "field 'mTvFloat'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target into a local and checking it makes any unbind after the first a no-op.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.mIvStar = null;
        target.mTvCoin = null;
        target.mIvAdd = null;
        target.mTvLoading = null;
        target.mProgressBar = null;
        target.mLlFloat = null;
        target.mTvFloat = null;
        this.target = null;
    }

}
