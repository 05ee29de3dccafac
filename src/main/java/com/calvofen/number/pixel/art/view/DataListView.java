package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

/**
 * Display methods take Data items, and the on* methods report user actions by list position.
 */
public interface DataListView {
    void showItems(List<Data> items);
    void showItem(Data item);
    void showEmpty();
    void onItemClick(int position);
    void onItemLongClick(int position);
    void onItemSaved(int position);
    void showTitle(int position);
    void onPageSelected(int position);
}
