/*
 * Presenter operations that a picture-library screen uses: loading the list, refreshing items,
 * tracking opens and unlocking pictures with coins or ad rewards.
 */
package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

public interface LibraryContract {

    void loadLibrary(String fileLocation, String libType);

    void onDataChanged(ColoredEvent event);

    void trackPictureOpened(int position);
    void onPictureUnlocked(Data data);
    boolean unlockWithCoins(Data data);
    void unlockWithReward(Data data, int reward, int cost);
    void claimRewardCoins(boolean refresh);

}
