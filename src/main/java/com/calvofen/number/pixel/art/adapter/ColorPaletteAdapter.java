/*
 * Shows the palette as fixed-size NumberCellView cells built in code, one per ColorState. Each
 * cell shows its list position plus one as its number, its colour and its done state.
 * setSelectedPosition stores the chosen index and rebinds every cell, so the old selection shrinks
 * back and the new one is drawn at 1.2 scale.
 */
package com.calvofen.number.pixel.art.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.base.BaseListAdapter;
import com.calvofen.number.pixel.art.base.BaseViewHolder;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.widgets.NumberCellView;

import java.util.List;

public class ColorPaletteAdapter extends BaseListAdapter {

    /**
     * Compared against each holder's layout position; it starts at 0, so the first cell is
     * enlarged until a selection is set.
     */
    private int selectedPosition;

    public ColorPaletteAdapter(List data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * Converts 40 dp to pixels for a square cell, with 10 dp above and below and a 14 dp left
     * margin as the gap between cells.
     */
    public BaseViewHolder<ColorState> createItemView(ViewGroup parent, int viewType) {
        NumberCellView colorView = new NumberCellView(parent.getContext());
        RecyclerView.LayoutParams layoutParams =
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = DensityUtils.dpToPx(40f);
        layoutParams.height = DensityUtils.dpToPx(40f);
        layoutParams.topMargin = DensityUtils.dpToPx(10f);
        layoutParams.bottomMargin = DensityUtils.dpToPx(10f);
        layoutParams.leftMargin = DensityUtils.dpToPx(14f);
        colorView.setLayoutParams(layoutParams);
        return new ColorViewHolder(colorView);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is used because two cells change, the old and the new selection.
        notifyDataSetChanged();
    }

    class ColorViewHolder extends BaseViewHolder<ColorState> {

        private NumberCellView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (NumberCellView) itemView;
        }

        @Override
        public void bind(ColorState item) {
            // Both branches set the scale, because a recycled view may have been the enlarged one.
            if (getLayoutPosition() == selectedPosition) {
                colorView.setScaleX(1.2f);
                colorView.setScaleY(1.2f);
            } else {
                colorView.setScaleX(1.0f);
                colorView.setScaleY(1.0f);
            }

            // Position 0 shows the number 1, so palette numbers follow list order.
            int number = getLayoutPosition() + 1;
            colorView.setComplete(item.isDone());
            colorView.setNumberAndColor(number, item.getColor());
        }
    }
}
