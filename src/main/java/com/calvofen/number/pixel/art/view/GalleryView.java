package com.calvofen.number.pixel.art.view;

import android.content.Intent;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

/**
 * Positions are adapter indices, so removeItem, updateItem and selectItem expect a position that
 * is valid for the current items.
 */
public interface GalleryView {
    // 设置当前标签页位置
    void setCurrentPage(int position);

    // 添加项目到适配器
    void addItem(Data item);

    // 设置适配器数据
    void setItems(List<Data> items);

    // 刷新适配器（通用）
    void refresh();

    // 刷新指定索引
    void updateItem(int position, Data item);

    // 移除适配器项目
    void removeItem(int position);

    // 清空适配器
    void clear();

    // 选中指定项目
    void selectItem(int position);

    // 滚动到指定位置
    void scrollTo(int position);

    // 启动 Activity
    void startActivityFor(Intent intent);
}
