package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

import java.util.List;

/**
 * Operations of a gallery page presenter: loading, coin unlocks, folders and renaming. It takes
 * ColoredEvents through onEventReceived, as ImportPresenter does.
 */
public interface GalleryActions {
    void load();

    boolean hasStoragePermission();


    void unlockWithCoins(int coins, int cost);

    void addItem(Data data);

    void unlockWithCoinsAt(Data lockedItem, int position, int numCoins);

    void renameItem(Data data, String newName);

    void showCategories(List<Category> categories);

    void unlockWithCoinsDone(Data data, int coins, int cost);

    void addFolder(String folderName);

    void onEventReceived(ColoredEvent event);

    boolean isNameAvailable(Data data, String name);

}
