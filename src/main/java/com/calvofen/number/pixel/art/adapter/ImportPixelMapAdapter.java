/*
 * Uses layout position 0 as an "add" tile that shows a bundled image with 60 dp padding, ignoring
 * that row's Data. Every other position gets the base library binding. Each branch sets its own
 * padding because views are recycled between the two cases.
 */
package com.calvofen.number.pixel.art.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

public class ImportPixelMapAdapter extends LibraryPixelMapAdapter {
    public ImportPixelMapAdapter(int layoutResId, List<Data> data, String sourceName) {
        super(layoutResId, data, sourceName);
    }

    @Override
    protected void convert(BaseViewHolder holder, Data data) {
        if (holder.getLayoutPosition() == 0) {
            int margin = DensityUtils.dpToPx(60f);
            // The extra 10 px at the bottom matches the 10 px bottom padding of the normal cards.
            holder.getView(R.id.iv_pixel_map).setPadding(margin, margin, margin, margin + 10);
            GlideHelper.getGlide(mContext)
                    .load(Integer.valueOf(R.mipmap.image_import_add))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into((ImageView) holder.getView(R.id.iv_pixel_map));
        } else {
            // Resets the large padding a recycled "add" tile may still carry.
            holder.getView(R.id.iv_pixel_map).setPadding(0, 0, 0, 10);
            super.convert(holder, data);
        }
    }
}
