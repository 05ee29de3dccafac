package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

/**
 * The picture list screen as LibraryPresenter drives it, implemented by AdActivity. Positions are
 * list positions.
 */
public interface DataListView {
    void showItems(List<Data> items);
    void showItem(Data item);
    void dismissFestivalDialog();
    void showToast(int messageId);
    void showCoins(int coins);
    void refreshItem(int position);
    void showTitle(int resId);
    void showRewardCoins(int coins);
}
