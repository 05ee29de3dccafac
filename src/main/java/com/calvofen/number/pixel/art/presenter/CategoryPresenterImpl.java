/*
 * Presents picture categories to a HomeView, either in full or filtered to unplayed items.
 * categories and filteredCategories are parallel, so index i names the same category in both.
 * showAllFlag picks which list the view gets and which item index refreshItem receives.
 * setCategories must run before any method that walks the lists, since categories starts null. The
 * two coin unlock methods change the balance through CoinManager, post events on the default
 * EventBus and open the picture in the view.
 */
package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.view.HomeView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPresenterImpl implements CategoryPresenter {

    private HomeView view;

    private List<Category> categories;
    private List<Category> filteredCategories;
    /**
     * Starts true, so the full list is used until showUnfinished runs.
     */
    private boolean showAllFlag = true;

    public CategoryPresenterImpl(HomeView view) {
        this.view = view;
    }

    /**
     * The first call keeps the caller's list object as categories; later calls clear and refill
     * that same object, so a caller still holding the first list sees its contents replaced.
     */
    @Override
    public void setCategories(List<Category> categories) {
        if (this.categories == null) {
            this.categories = categories;
            filteredCategories = new ArrayList<>();
        } else {
            this.categories.clear();
            this.categories.addAll(categories);
            filteredCategories.clear();
        }
        rebuildFilteredList();
    }

    /**
     * Makes one new Category per source category, in the same order, holding only items whose
     * isPlayed is false; e.g. [a played, b, c played] becomes [b]. An entry is added even when it
     * is empty, which keeps the indexes of the two lists aligned.
     */
    private void rebuildFilteredList() {
        if (filteredCategories != null) {
            filteredCategories.clear();
        } else {
            filteredCategories = new ArrayList<>();
        }

        for (int i = 0; i < categories.size(); i++) {
            List<Data> data = categories.get(i).getItems();
            List<Data> newData = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                Data d = data.get(j);
                if (!d.isPlayed()) {
                    newData.add(d);
                }
            }
            Category category = new Category();
            category.setItems(newData);
            filteredCategories.add(category);
        }
    }

    /**
     * Needs setCategories to have run first, because both lists are cleared here rather than
     * created. It repeats the unplayed filter, then shows the list for the current mode.
     */
    @Override
    public void updateCategories(List<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);

        filteredCategories.clear();
        for (int i = 0; i < this.categories.size(); i++) {
            List<Data> data = this.categories.get(i).getItems();
            List<Data> newData = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                Data d = data.get(j);
                if (!d.isPlayed()) {
                    newData.add(d);
                }
            }
            Category category = new Category();
            category.setItems(newData);
            filteredCategories.add(category);
        }

        if (showAllFlag) {
            view.showCategoryList(this.categories);
        } else {
            view.showCategoryList(filteredCategories);
        }
    }

    /**
     * Bumps two open counters in Prefs by one and builds a map of the picture name and a
     * coin-value label. The label is "Value" plus COIN_VALUE, so 2 gives "Value2". Only the value
     * 1 gets a suffix, chosen by whether FIRST_INSTALLED_VERSION_CODE is at least 19.
     */
    @Override
    public void trackPicOpen(Data data) {
        Map<String, String> map = new HashMap<>();
        map.put("where", "more");
        map.put("name", data.getPicName());
        int coinValue = Prefs.getInt("COIN_VALUE");
        if (coinValue == 1) {
            if (Prefs.getInt("FIRST_INSTALLED_VERSION_CODE") >= 19) {
                map.put("coin value", "Value" + coinValue + " 1.3.15");
            } else {
                map.put("coin value", "Value" + coinValue + " 1.3.14");
            }
        } else {
            map.put("coin value", "Value" + coinValue);
        }

        Prefs.putInt("OPEN_COUNT", Prefs.getInt("OPEN_COUNT") + 1);
        Prefs.putInt("OPEN_PIC_COUNT_PER_SESSION", Prefs.getInt("OPEN_PIC_COUNT_PER_SESSION") + 1);
        if (AppSessionManager.isNeverUpdated()) {
            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
    }

    /**
     * Copies the event's played state onto the stored item that equals it, then refreshes that
     * cell at its index in the list on screen. The filtered list is not rebuilt here, and
     * filter_index is -1 when the item is missing from it.
     */
    @Override
    public void onPicSelected(ColoredEvent event) {
        Data d = event.getData();
        for (int i = 0; i < categories.size(); i++) {
            List<Data> data = categories.get(i).getItems();
            //filter
            List<Data> filterList = filteredCategories.get(i).getItems();
            if (!data.contains(d)) {
                continue;
            }
            int index = data.indexOf(d);
            int filter_index = filterList.indexOf(d);
            Data orgData = data.get(index);
            orgData.setPlayed(d.isPlayed());
            if (showAllFlag) {
                view.refreshItem(i, index);
            } else {
                view.refreshItem(i, filter_index);
            }

            // A match in category 0 does not end the loop, so later categories are still searched;
            // a match in any later category stops it.
            if (i > 0) {
                break;
            }
        }
    }

    @Override
    public void showAll() {
        showAllFlag = true;
        view.showCategoryList(categories);
    }

    @Override
    public void showUnfinished() {
        showAllFlag = false;
        rebuildFilteredList();
        view.showCategoryList(filteredCategories);
    }

    /**
     * The price is the item's progress value. With enough coins it spends them, posts the new
     * balance, calls setUnlocked(false), posts UnlockEvent, opens the picture and returns true.
     * Otherwise nothing changes and it returns false. Example: 50 coins and a price of 30 post a
     * balance of 20.
     */
    @Override
    public boolean unlockByCoins(Data data) {
        boolean flag = false;
        int m = data.getProgress();
        if (CoinManager.getInstance().getCoins() >= m) {
            int oldSize = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(m);
            EventBus.getDefault().post(new CoinUpdateEvent(oldSize - m));
            view.dismissUnlockDialog();

            data.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(data));
            view.openPicture(data);
            flag = true;
        }
        return flag;
    }


    /**
     * Records the unlock by name, then calls setUnlocked(false) on the matching item in every
     * category that holds it. It refreshes with full-list indexes whatever the current mode.
     */
    @Override
    public void unlockFree(Data data) {
        PictureRepository.unlockPicture(data.getPicName());
        for (int i = 0; i < categories.size(); i++) {
            List<Data> data2 = categories.get(i).getItems();
            if (!data2.contains(data)) {
                continue;
            }
            int indexAll = data2.indexOf(data);
            Data model = data2.get(indexAll);
            model.setUnlocked(false);
            view.refreshItem(i, indexAll);
        }
    }

    /**
     * The earned coin plus the current balance is checked against the price unlockCoin, and the
     * resulting balance is posted in both branches. Example: balance 10, coin 5 and price 12 give
     * 15, so addCoins(-7) leaves 3 and the picture opens. With price 20, all 5 coins are added, 15
     * is posted and a not-enough-coins toast shows.
     */
    @Override
    public void unlockWithCoins(Data data, int coin, int unlockCoin) {
        int earnCoins = CoinManager.getInstance().getCoins() + coin;
        if (earnCoins >= unlockCoin) {
            earnCoins -= unlockCoin;
            CoinManager.getInstance().addCoins(coin - unlockCoin);
            view.dismissUnlockDialog();

            data.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(data));
            view.openPicture(data);
        } else {
            CoinManager.getInstance().addCoins(coin);
            view.showCoinFlight(coin);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }
        EventBus.getDefault().post(new CoinUpdateEvent(earnCoins));
    }

}
