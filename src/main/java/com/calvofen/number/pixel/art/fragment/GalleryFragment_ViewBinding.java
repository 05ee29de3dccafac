/*
 * Connects the fragment's RecyclerView field to its layout view when constructed and clears that
 * field on unbind. ButterKnife.bind creates it with the fragment and its root view.
 */
package com.calvofen.number.pixel.art.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * Binds mRvGallery to rv_gallery in the source view. findRequiredViewAsType fails when that view
 * is missing or is not a RecyclerView.
 */
public class GalleryFragment_ViewBinding<T extends GalleryFragment> implements Unbinder {
    /**
     * Not null until unbind clears it. The null check in unbind uses it to detect a binding that
     * is already spent.
     */
    protected T target;

    public GalleryFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvGallery = Utils.findRequiredViewAsType(source, R.id.rv_gallery, "field 'mRvGallery'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once. A second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only the field is set to null. The view itself is left untouched.
        target.mRvGallery = null;

        this.target = null;
    }
}
