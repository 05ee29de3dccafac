package com.calvofen.number.pixel.art.adapter;

import android.widget.ImageView;

import com.c.a.a.a.b_2;
import com.c.a.a.a.c_2;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.glide.CoverTransformation;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

/**
 * Unlocked items show the bundled image at the same index in imageResIds. Locked items load a
 * cover through CoverTransformation.
 */
public class PixelMapAdapter extends b_2<Data, c_2> {
    private int[] imageResIds;

    public PixelMapAdapter(List<Data> data, int[] imageResIds) {
        super(R.layout.item_vertical_pixel_map_list, data);
        this.imageResIds = imageResIds;
    }

    @Override
    protected void a(c_2 holder, Data data) {
        if (data.isUnlocked()) {
            holder.a(R.id.iv_pixel_map, R.mipmap.bg_festival_pixel_map);
            int margin = DensityUtils.dpToPx(60f);
            // This 60dp padding stays on a recycled view, which is why the locked branch resets it
            // to 0.
            holder.a(R.id.iv_pixel_map).setPadding(margin, margin, margin, margin);

            // The layout position indexes imageResIds, so the array needs at least as many entries
            // as the data list.
            int position = holder.getLayoutPosition();
            GlideHelper.getGlide(i)
                    .b(Integer.valueOf(imageResIds[position]))
                    .b(com.b.a.c.d.c.c_2.c())
                    .a(com.b.a.c.b.h.b)
                    .a(true)
                    .a((ImageView) holder.a(R.id.iv_pixel_map));

        } else {
            holder.a(R.id.iv_pixel_map, R.mipmap.bg_pixel_map);
            holder.a(R.id.iv_pixel_map).setPadding(0, 0, 0, 0);

            CoverTransformation coverTransformation = new CoverTransformation(i, data.getPicName(), "library");
            // The model string "library:" + picName must match the name given to
            // CoverTransformation.
            GlideHelper.getGlide(i)
                    .b("library:" + data.getPicName())
                    .b(com.b.a.c.d.c.c_2.c())
                    .a(com.b.a.c.b.h.b)
                    .a(true)
                    .b(com.b.a.g.e_2.a(coverTransformation))
                    .a((ImageView) holder.a(R.id.iv_pixel_map));
        }
    }
}
