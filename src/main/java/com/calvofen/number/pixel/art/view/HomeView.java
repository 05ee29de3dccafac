/*
 * Home screen contract: category lists, refreshing one picture by category index and position,
 * opening pictures, toasts, coin flights and closing the unlock dialog.
 */
package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

public interface HomeView {
    void dismissUnlockDialog();

    void showToast(int resId);

    void showCoinFlight(int coins);

    void openPicture(Data data);

    void showCategoryList(List<Category> categories);

    void refreshItem(int categoryIndex, int position);
}
