package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Data;

/**
 * onItemRemoved takes a page index, while onItemAction and onItemRange take positions.
 */
public interface ItemActionView {
    void onRefresh();
    void onItemRemoved(int pageIndex);
    void onItemRenamed(Data data);
    void onItemShare(Data data, String filePath);
    void onItemOpen(Data data);
    void onStartLoading();
    void onStopLoading();
    void onItemAction(int position);
    void onItemRange(int start, int end);
}
