/*
 * Contract for loading picture categories, the coin count and the daily unlock state, each
 * reported back through its own CategoryCallback method.
 */
package com.calvofen.number.pixel.art.task;

import com.calvofen.number.pixel.art.category.Category;

import java.util.ArrayList;
import java.util.List;

public interface CategoryLoader {

    void loadCategories();

    void loadCount();

    void loadUnlockState();

    interface CategoryCallback {
        void onCategoriesLoaded(ArrayList<Category> categories, List<String> allPicList);

        void onCountLoaded(int count);

        void onUnlockStateLoaded(boolean canOpenDailyBox, int dailyBlockStep);
    }
}
