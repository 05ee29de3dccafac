/*
 * Binds one picture card: it loads the cover through the app's Glide helper and fits it with
 * CoverTransformation. The progress lock badges and the "new" badge are then set from the Data's
 * state. sourceName is fixed per adapter and selects which picture source both the load key and
 * the transformation use.
 */
package com.calvofen.number.pixel.art.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.glide.CoverTransformation;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

public class LibraryPixelMapAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    private String sourceName;

    public LibraryPixelMapAdapter(int layoutResId, List<Data> data, String sourceName) {
        super(layoutResId, data);
        this.sourceName = sourceName;
    }


    @Override
    protected void convert(BaseViewHolder holder, Data data) {
        // Built anew on each bind, from the picture name and this adapter's source.
        CoverTransformation coverTransformation = new CoverTransformation(mContext, data.getPicName(), sourceName);
        // The model string is the source and picture name joined by a colon, for example
        // "library:" plus the name. Disk and memory caching are off, so each bind loads and
        // transforms the picture again.
        GlideHelper.getGlide(mContext)
                .load(sourceName + ":" + data.getPicName())
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(coverTransformation))
                .into((ImageView) holder.getView(R.id.iv_pixel_map));

        // Only a progress of exactly 30 or 60 shows a badge, and any other value, such as 45,
        // shows neither. Locked pictures always hide both.
        if (data.isUnlocked()) {
            holder.getView(R.id.iv_lock_30).setVisibility(data.getProgress() == 30 ? View.VISIBLE : View.GONE);
            holder.getView(R.id.iv_lock_60).setVisibility(data.getProgress() == 60 ? View.VISIBLE : View.GONE);
        } else {
            holder.getView(R.id.iv_lock_30).setVisibility(View.GONE);
            holder.getView(R.id.iv_lock_60).setVisibility(View.GONE);
        }
        // iv_new is visible exactly when isNewPicture() is true.
        holder.getView(R.id.iv_new).setVisibility(!data.isNewPicture() ? View.GONE : View.VISIBLE);
    }
}
