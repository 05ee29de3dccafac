package com.calvofen.number.pixel.art.view;

import android.content.Intent;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

/**
 * The imports tab as ImportPresenterImpl drives it, implemented by AddImageFragment.
 */
public interface GalleryPageView {
    // 刷新指定位置的项目
    void refreshItem(int position);

    // 打开图片进行涂色
    void openPicture(Data data);

    // 移除适配器项目
    void removeItem(int position);

    // 打开相机导入图片
    void startCamera();

    // 提示需要存储权限
    void showPermissionRefused();

    // 显示提示
    void showToast(int resId);

    // 显示金币飞入动画
    void showCoinFlight(int coins);

    // 在指定位置插入项目
    void insertItem(int position, Data data);

    // 设置适配器数据
    void setItems(List<Data> items);

    // 启动 Activity
    void startActivityFor(Intent intent);

    // 关闭导入对话框
    void dismissImportDialog();
}
