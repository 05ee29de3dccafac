/*
 * Fills ColorStateView's two annotated fields with the views that have matching ids under source,
 * and clears them again on unbind. findRequiredViewAsType throws if a view is missing or has
 * another type, and the quoted field name appears in the message.
 */
package com.calvofen.number.pixel.art.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class ColorStateView_ViewBinding<T extends ColorStateView> implements Unbinder {
    protected T target;

    public ColorStateView_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvColorLeftNum = Utils.findRequiredViewAsType(source, R.id.tv_unfinished_num, "field 'mTvColorLeftNum'", TextView.class);
        target.mDotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'mDotView'", DotView.class);
    }

    @Override
    public void unbind() {
        // unbind clears target, so any later call to unbind returns early and does nothing.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.mTvColorLeftNum = null;
        target.mDotView = null;
        this.target = null;
    }

}
