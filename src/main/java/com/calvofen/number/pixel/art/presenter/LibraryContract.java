package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

/**
 * Actions a picture library screen forwards to its presenter.
 */
public interface LibraryContract {

    void loadLibrary(String directory, String libType);

    void onDataChanged(ColoredEvent event);

    void openPicture(int position);
    void lockPicture(Data data);
    boolean unlockWithCoins(Data data);
    /**
     * toolCoinCost is the reward credited and addAmount is the unlock price.
     */
    void unlockWithReward(Data data, int toolCoinCost, int addAmount);
    void claimRewardCoins(boolean refresh);

}
