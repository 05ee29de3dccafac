/*
 * ButterKnife binding for ColorNumberFragment. The constructor finds rv_library in the source view
 * and stores it in mRvLibrary, and throws if it is absent or has the wrong type. unbind nulls the
 * field and the target, and throws if called again.
 */
package com.calvofen.number.pixel.art.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class ColorNumberFragment_ViewBinding<T extends ColorNumberFragment> implements Unbinder {
    protected T target;

    public ColorNumberFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvLibrary = Utils.findRequiredViewAsType(source, R.id.rv_library, "field 'mRvLibrary'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvLibrary = null;

        this.target = null;
    }
}
