package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.util.List;

// View 接口
public interface ColoringView {
    // 显示分类页面
    void showCategoryPage(GridState gridState, PixelGrid grid, List<ColorState> pageStates, int currentPage, int totalPages);

    // 显示画板
    void showBoard();

    // 隐藏画板
    void hideBoard();

    // 更新进度
    void updateProgress(int currentProgress, int totalProgress);

    // 添加计数
    void addCount(String key, int i, int value);

    // 保存长整数值
    void saveLongValue(String key,int i, long time);

    // 保存整数值
    void saveIntValue(String key, int value);

    // 检查是否有标志
    boolean hasFlag(String key);

    // 颜色被选中
    void onColorSelected(int colorIndex);

    // 区域被点击
    void onRegionTapped(int regionIndex);

    // 页面变化
    void onPageChanged(int page);

    // 缩放变化
    void onZoomChanged(int zoomLevel);

    /**
     * The board actions take no arguments and return nothing, so results go back through the other
     * view methods.
     */
    void onUndo();

    void onRedo();

    void onReset();

    void onSave();

    void onShare();

    void onHint();

    void onFinish();

    /**
     * The 2 suffix keeps these apart from Activity.onPause and onResume when an Activity
     * implements this interface.
     */
    void onPause2();

    void onResume2();
}
