/*
 * Declares what a picture-category presenter offers: switching between all and unplayed pictures,
 * loading and refreshing category lists, reacting to a picture selection, and unlocking pictures
 * free or with coins.
 */
package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;

import java.util.List;

public interface CategoryPresenter {
    public void showAll();
    public void showUnfinished();
    void setCategories(List<Category> categories);
    void onPicSelected(ColoredEvent event);
    void updateCategories(List<Category> categories);
    void trackPicOpen(Data data);
    boolean unlockByCoins(Data data);

    void unlockFree(Data data);

    void unlockWithCoins(Data data, int count, int earnCoins);
}
