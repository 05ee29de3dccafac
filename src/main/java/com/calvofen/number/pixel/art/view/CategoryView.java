/*
 * Screen contract for the category home tab. Calls render categories with tab titles, coin totals
 * and rewards, the daily sign-in dialog and its animation, the music dialog, and the import guide.
 */
package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Category;

import java.util.ArrayList;
import java.util.List;

public interface CategoryView {

    // 显示图标列表
    void showCategories(ArrayList<Category> categories, List<String> tabs);

    // 显示金币数
    void showCoins(int coins);

    // 显示获得的金币
    void showRewardCoins(int coins);

    // 创建签到弹窗
    void createSignInDialog(int day, boolean claimed);


    void showSignInDialog();

    void showBgmDialog();

    void startSignInAnimation();

    /**
     * Points the guide at the import tab.
     */
    void showImportGuide();
}
