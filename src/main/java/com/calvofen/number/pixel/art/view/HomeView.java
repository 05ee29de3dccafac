package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

/**
 * showCategoryList accepts any List, unlike CategoryView.showCategories, which requires an
 * ArrayList.
 */
public interface HomeView {
    void showHome();

    void onTabSelected(int position);

    void onCategoryChanged(int position);

    void onDataSelected(Data data);

    void showCategoryList(List<Category> categories);

    void onRangeChanged(int length, int length1);
}
