package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Category;

import java.util.ArrayList;
import java.util.List;

public interface CategoryView {

    // 显示图标列表
    void showCategories(ArrayList<Category> categories, List<String> tabs);

    // 选中指定图标
    void onCategoryClick(int position);

    // 显示获得的金币
    void showRewardCoins(int position);

    // 处理图标点击是否可用
    void setCategoryEnabled(int position, boolean enabled);


    void onFilter();

    void onSearch();

    void onSortChanged();

    /**
     * Named with a 2 suffix so it does not override Activity.onBackPressed in an Activity that
     * implements this interface.
     */
    void onBackPressed2();
}
