package com.calvofen.number.pixel.art.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base ViewHolder that binds its views with ButterKnife
 */

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
        // Fills the annotated fields from the item view, so they are set once the subclass
        // constructor body runs.
        ButterKnife.bind(this, view);
    }

    // Bind data to UI
    public abstract void bind(T item);

}
