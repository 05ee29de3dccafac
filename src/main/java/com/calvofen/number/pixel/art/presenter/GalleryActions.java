package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

import java.util.List;

/**
 * Actions the library screen forwards to UnlockPresenterImpl: counting opened pictures, coin and
 * reward unlocks, imports and the random picture on the unlock page. It takes ColoredEvents
 * through onEventReceived, as ImportPresenter does.
 */
public interface GalleryActions {
    void pickUnlockPicture();

    boolean chargeImportCoins();


    void unlockWithCoins(int coins, int cost);

    void onPictureUnlocked(Data data);

    void unlockWithReward(Data data, int reward, int cost);

    void trackPictureOpened(Data data, String fromWhere);

    void setCategories(List<Category> categories);

    void unlockLoopPicture(Data data, int reward, int cost);

    void importFile(String picName);

    void onEventReceived(ColoredEvent event);

    boolean tryUnlock(Data data, String fromWhere);

}
