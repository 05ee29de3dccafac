package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

/**
 * Callbacks from the coloring screen for touch mode, counts, coins, picture unlocking, finishing
 * and permission results.
 */
public interface ColoringCallback {

    void onTouchModeSwitched(int mode);
    void onCountUpdated(int value);
    void onCoinsUpdated(int value);
    void onRewardClaimed(int coins);
    void onPictureLocked(Data data);
    void onUnlockRequested(Data data, int rewardCoins, int cost);
    boolean tryUnlock(Data data);
    void onDataChanged(ColoredEvent event);
    void onFinish();

    void onPermissionResult(int currentRequestCode, String[] permissions, int[] grantResults);
    void onReady();
}
