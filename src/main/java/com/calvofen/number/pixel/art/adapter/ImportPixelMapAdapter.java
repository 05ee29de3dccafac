package com.calvofen.number.pixel.art.adapter;

import android.widget.ImageView;

import com.c.a.a.a.c_2;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

public class ImportPixelMapAdapter extends LibraryPixelMapAdapter {
    public ImportPixelMapAdapter(int layoutResId, List<Data> data, String sourceName) {
        super(layoutResId, data, sourceName);
    }

    @Override
    protected void a(c_2 holder, Data data) {
        // Position 0 is always the import tile, and its Data is ignored. All other positions bind
        // normally.
        if (holder.getLayoutPosition() == 0) {
            int margin = DensityUtils.dpToPx(60f);
            holder.a(R.id.iv_pixel_map).setPadding(margin, margin, margin, margin + 10);
            GlideHelper.getGlide(i)
                    .b(Integer.valueOf(R.mipmap.image_import_add))
                    .b(com.b.a.c.d.c.c_2.c())
                    .a(com.b.a.c.b.h.b)
                    .a(true)
                    .a((ImageView) holder.a(R.id.iv_pixel_map));
        } else {
            // This resets the 60dp padding a recycled holder may carry from position 0. Both
            // branches use a 10px bottom pad.
            holder.a(R.id.iv_pixel_map).setPadding(0, 0, 0, 10);
            super.a(holder, data);
        }
    }
}
