/*
 * Binds one row per category, each holding a title and a nested horizontal three-row grid of
 * pictures. One HorizontalPixelMapAdapter and one saved scroll index are kept per category, so a
 * recycled row gets back that category's adapter and position. Titles, child adapters and scroll
 * slots all share the category index that convert computes. setNewData must run before any
 * binding, because it allocates the per-category arrays; clicks on pictures and on "more" go out
 * through OnCategoryClickListener.
 */
package com.calvofen.number.pixel.art.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.category.Category;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    /**
     * Index 0 holds the "all" string and index i+1 holds the i-th resource title, read by the same
     * category index as the data.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Filled lazily in convert; the array length is fixed by the first setNewData call.
     */
    private HorizontalPixelMapAdapter[] itemAdapters;
    private OnCategoryClickListener categoryClickListener;
    /**
     * Per category, the first visible item index plus one, recorded each time scrolling stops.
     */
    private int[] scrollPositions;

    public CategoryAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        tabTitles.add(AppSessionManager.getApplication().getString(R.string.catagory_all));
        String[] titles = AppSessionManager.getApplication().getResources()
                .getStringArray(R.array.category_titles);
        for (int i = 0; i < titles.length; i++) {
            tabTitles.add(titles[i]);
        }
    }

    @Override
    public void setNewData(List<Category> data) {
        // The first call sizes both arrays from this list. Later calls only push new item lists
        // into child adapters that already exist, reading data.get(i) up to the first list's
        // length, so a later list must have at least that many categories.
        super.setNewData(data);
        if (itemAdapters == null) {
            itemAdapters = new HorizontalPixelMapAdapter[data.size()];
            scrollPositions = new int[data.size()];
        } else {
            for (int i = 0; i < itemAdapters.length; i++) {
                if (itemAdapters[i] != null) {
                    itemAdapters[i].setNewData(data.get(i).getItems());
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Category item) {
        // Subtracting getHeaderLayoutCount() gives the category index used for itemAdapters, scrollPositions and
        // tabTitles.
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        RecyclerView recyclerView = holder.getView(R.id.rv_library);
        // Each child adapter is created once, so its click listener keeps the category index from
        // that first binding.
        if (itemAdapters[position] == null) {
            itemAdapters[position] = new HorizontalPixelMapAdapter(R.layout.item_horizontal_pixel_map_list, item.getItems(), "library");
            itemAdapters[position].setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    if (categoryClickListener != null) {
                        categoryClickListener.onItemClick(CategoryAdapter.this, position, itemPosition);
                    }
                }
            });
        }
        recyclerView.setAdapter(itemAdapters[position]);

        // A freshly inflated row gets a three-row horizontal grid. A recycled row that already has
        // a manager is scrolled to the index saved for the category now shown.
        if (recyclerView.getLayoutManager() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(), 3, GridLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.getLayoutManager().scrollToPosition(scrollPositions[position]);
        }

        // A recycled row still carries the listener of the category it showed before; without
        // clearing it, scrolling would also overwrite that other category's saved slot.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new CategoryScrollListener(position, (GridLayoutManager) recyclerView.getLayoutManager()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        holder.setText(R.id.tv_catagory, tabTitles.get(position));
        holder.setOnClickListener(R.id.ll_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    // Reports where the grid currently is, taken at click time rather than from
                    // the saved slot.
                    categoryClickListener.onMoreClick(position, ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                }
            }
        });
    }

    /**
     * Does nothing until setNewData has run and the row for categoryIndex has been bound once.
     */
    public void notifyCategoryItemChanged(int categoryIndex, int position) {
        if (itemAdapters != null && itemAdapters[categoryIndex] != null) {
            itemAdapters[categoryIndex].notifyItemChanged(position);
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onMoreClick(int categoryPosition, int position);

        /**
         * The adapter passed is this outer adapter, not the child adapter that received the tap.
         */
        void onItemClick(BaseQuickAdapter adapter, int categoryPosition, int itemPosition);
    }

    /**
     * Writes into the outer scrollPositions array, so it is bound to one category slot.
     */
    private class CategoryScrollListener extends RecyclerView.OnScrollListener {

        private int categoryIndex;
        private GridLayoutManager layoutManager;

        public CategoryScrollListener(int position, GridLayoutManager layoutManager) {
            this.categoryIndex = position;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.computeHorizontalScrollOffset();
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and then the
                // old value is kept. For example, first visible 6 stores 7.
                scrollPositions[categoryIndex] = layoutManager.findFirstVisibleItemPosition() < 0 ?
                        scrollPositions[categoryIndex] : layoutManager.findFirstVisibleItemPosition() + 1;
            }
        }
    }

}
