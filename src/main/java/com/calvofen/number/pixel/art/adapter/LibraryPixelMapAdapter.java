package com.calvofen.number.pixel.art.adapter;

import android.view.View;
import android.widget.ImageView;

import com.c.a.a.a.a_2;
import com.c.a.a.a.c_2;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.glide.CoverTransformation;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

/**
 * Loads each cover by the key sourceName + ":" + picName and sets the badge views from the item's
 * state.
 */
public class LibraryPixelMapAdapter extends a_2<Data, c_2> {
    private String sourceName;

    public LibraryPixelMapAdapter(int layoutResId, List<Data> data, String sourceName) {
        super(layoutResId, data);
        this.sourceName = sourceName;
    }


    @Override
    protected void a(c_2 holder, Data data) {
        CoverTransformation coverTransformation = new CoverTransformation(i, data.getPicName(), sourceName);
        GlideHelper.getGlide(i)
                .b(sourceName + ":" + data.getPicName())
                .b(com.b.a.c.d.c.c_2.c())
                .a(com.b.a.c.b.h.b)
                .a(true)
                .b(com.b.a.g.e_2.a(coverTransformation))
                .a((ImageView) holder.a(R.id.iv_pixel_map));

        // The lock badges show only for unlocked items whose progress is exactly 30 or 60. Any
        // other progress, or a locked item, hides both badges.
        if (data.isUnlocked()) {
            holder.a(R.id.iv_lock_30).setVisibility(data.getProgress() == 30 ? View.VISIBLE : View.GONE);
            holder.a(R.id.iv_lock_60).setVisibility(data.getProgress() == 60 ? View.VISIBLE : View.GONE);
        } else {
            holder.a(R.id.iv_lock_30).setVisibility(View.GONE);
            holder.a(R.id.iv_lock_60).setVisibility(View.GONE);
        }
        // iv_new is visible exactly when isCompleted() is true.
        holder.a(R.id.iv_new).setVisibility(!data.isCompleted() ? View.GONE : View.VISIBLE);
    }
}
