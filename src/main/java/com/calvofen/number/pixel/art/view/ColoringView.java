package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.util.List;

// View 接口
public interface ColoringView {
    // 显示图片
    void showPicture(GridState gridState, PixelGrid grid, List<ColorState> colorStates, int selectedColor, int unfinishedCount);

    // 显示加载失败
    void showLoadError();

    // 显示保存中弹窗
    void showSavingDialog();

    // 显示完成弹窗
    void showCompleteDialog(int rewardCoins, int adRewardCoins);

    // 显示工具提示
    void showToolTip(String flag, int title, int content);

    // 工具次数增加动画
    void animateToolCount(String flag,int count, long duration);

    // 显示工具次数
    void showToolCount(String flag, int count);

    // 准备工具购买弹窗
    boolean prepareToolOffer(String flag);

    // 显示提示
    void showToast(int messageId);

    // 显示触摸模式
    void showTouchMode(int mode);

    // 显示金币数
    void showCoins(int coins);

    // 显示获得的金币
    void showRewardCoins(int coins);

    /**
     * The board actions take no arguments and return nothing, so results go back through the other
     * view methods.
     */
    void onSaved();

    void onSaveFailed();

    void selectProtectedColoring();

    void selectSmartColoring();

    void selectQuickColoring();

    void onHint();

    void onFinish();

    /**
     * Offers more of the tool named in the last prepareToolOffer call, and closes that offer.
     */
    void showToolOffer();

    void dismissToolOffer();
}
