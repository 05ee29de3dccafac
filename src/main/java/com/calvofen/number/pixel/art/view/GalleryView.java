package com.calvofen.number.pixel.art.view;

import android.content.Intent;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

/**
 * The gallery tab as GalleryPresenterImpl drives it, implemented by GalleryFragment. Positions
 * are adapter indices.
 */
public interface GalleryView {
    // 刷新指定位置的项目
    void refreshItem(int position);

    // 打开图片进行涂色
    void openPicture(Data data);

    // 设置适配器数据
    void setItems(List<Data> items);

    // 提示需要存储权限
    void showPermissionRefused();

    // 在指定位置插入项目
    void insertItem(int position, Data data);

    // 移除适配器项目
    void removeItem(int position);

    // 关闭解锁对话框
    void dismissUnlockDialog();

    // 显示提示
    void showToast(int resId);

    // 显示金币飞入动画
    void showCoinFlight(int coins);

    // 启动 Activity
    void startActivityFor(Intent intent);
}
