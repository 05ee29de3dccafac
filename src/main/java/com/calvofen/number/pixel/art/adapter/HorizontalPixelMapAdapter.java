/*
 * Sizes each picture card from the screen width, then hands off to the base library binding for
 * image and badge loading.
 */
package com.calvofen.number.pixel.art.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.category.Data;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.List;

public class HorizontalPixelMapAdapter extends LibraryPixelMapAdapter {

    public HorizontalPixelMapAdapter(int layoutResId, List<Data> data, String sourceName) {
        super(layoutResId, data, sourceName);
    }

    @Override
    protected void convert(BaseViewHolder holder, Data data) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int itemMargin = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_pixel_map_list_item_margin_left);
        if (ScreenUtils.isLargeScreen()) {

            // Card width is (screen width − 6 margins) / 3.3 on large screens and / 2.7 otherwise.
            // For example, 1080 px with a 10 px margin gives (1080 − 60) / 2.7 ≈ 377 px on a
            // normal screen.
            layoutParams.width = (int) ((ScreenUtils.getScreenWidth() - itemMargin * 6) / 3.3f);
        } else {
            layoutParams.width = (int) ((ScreenUtils.getScreenWidth() - itemMargin * 6) / 2.7f);
        }
        // Keeps a 327:337 width-to-height ratio; a 377 px width gives 388 px after truncation.
        layoutParams.height = (int) (layoutParams.width / 327.0f * 337.0f);
        holder.itemView.setLayoutParams(layoutParams);

        super.convert(holder, data);
    }
}
