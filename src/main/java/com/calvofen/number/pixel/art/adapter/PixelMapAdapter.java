/*
 * Binds the vertical list and chooses each card's look from the Data's unlocked flag. An unlocked
 * item shows a bundled drawable from imageResIds, picked by layout position, on the festival
 * background with 60 dp padding. A locked item shows the transformed cover from the "library"
 * source on the plain background with no padding. Both branches set the background and padding,
 * because views are recycled between the two states.
 */
package com.calvofen.number.pixel.art.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.glide.CoverTransformation;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

public class PixelMapAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    /**
     * Indexed by list position, so it needs an entry for every position whose item is unlocked.
     */
    private int[] imageResIds;

    public PixelMapAdapter(List<Data> data, int[] imageResIds) {
        super(R.layout.item_vertical_pixel_map_list, data);
        this.imageResIds = imageResIds;
    }

    @Override
    protected void convert(BaseViewHolder holder, Data data) {
        if (data.isUnlocked()) {
            holder.setBackgroundRes(R.id.iv_pixel_map, R.mipmap.bg_festival_pixel_map);
            int margin = DensityUtils.dpToPx(60f);
            holder.getView(R.id.iv_pixel_map).setPadding(margin, margin, margin, margin);

            int position = holder.getLayoutPosition();
            GlideHelper.getGlide(mContext)
                    .load(Integer.valueOf(imageResIds[position]))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into((ImageView) holder.getView(R.id.iv_pixel_map));

        } else {
            holder.setBackgroundRes(R.id.iv_pixel_map, R.mipmap.bg_pixel_map);
            holder.getView(R.id.iv_pixel_map).setPadding(0, 0, 0, 0);

            // Uses the fixed "library" source name, both in the transformation and in the load key
            // below.
            CoverTransformation coverTransformation = new CoverTransformation(mContext, data.getPicName(), "library");
            GlideHelper.getGlide(mContext)
                    .load("library:" + data.getPicName())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(coverTransformation))
                    .into((ImageView) holder.getView(R.id.iv_pixel_map));
        }
    }
}
