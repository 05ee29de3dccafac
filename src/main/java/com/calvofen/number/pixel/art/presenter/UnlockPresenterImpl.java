/*
 * Handles gallery item actions: it keeps the category list from setCategories and picks a random
 * unlockable picture from the first category. It also unlocks pictures and pays for imports with
 * coins. Balance changes go through CoinManager and are posted as CoinUpdateEvent, and unlocks are
 * posted as UnlockEvent. Imported files load through DataLoaderImpl, whose callback posts a
 * DataLoadedEvent, opens the picture and records the open. The event, unlock and pick methods read
 * categories, so setCategories must run first.
 */
package com.calvofen.number.pixel.art.presenter;

import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.DataLoadedEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.task.DataLoader;
import com.calvofen.number.pixel.art.task.DataLoaderImpl;
import com.calvofen.number.pixel.art.view.ItemActionView;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UnlockPresenterImpl implements GalleryActions {

    private ItemActionView view;
    private DataLoader dataModel;
    /**
     * Holds the picture last shown by pickUnlockPicture; unlocking this exact object triggers a
     * new pick.
     */
    private Data currentData;
    private List<Category> categories;
    private DataLoader.DataCallback listener = new DataLoader.DataCallback() {
        @Override
        public void onDataLoaded(Data result) {
            // A null load result does nothing: no event, no view call and no tracking.
            if (result != null) {
                EventBus.getDefault().post(new DataLoadedEvent(result));
                view.openImportedPicture(result);
                trackPictureOpened(result, "loop");
            }
        }
    };

    public UnlockPresenterImpl(ItemActionView view) {
        this.view = view;
        dataModel = new DataLoaderImpl(listener);
    }

    @Override
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // The pick reads categories.get(0), so the list given here must not be empty.
        pickUnlockPicture();
    }

    /**
     * A picture may sit in several categories, so every matching copy gets the played flag and its
     * position is refreshed. This needs setCategories to have run first.
     */
    @Override
    public void onEventReceived(ColoredEvent event) {
        Data d = event.getData();
        for (int i = 0; i < categories.size(); i++) {
            List<Data> list = categories.get(i).getItems();
            if (list.contains(d)) {
                int indexOf = list.indexOf(d);
                list.get(indexOf).setPlayed(d.isPlayed());
                view.refreshItem(i, indexOf);
            }
        }
    }

    @Override
    public void trackPictureOpened(Data data, String from) {
        int coinValue;
        Map<String, String> data2 = new HashMap<>();
        data2.put("where", from);
        data2.put("name", data.getPicName());
        coinValue = Prefs.getInt("COIN_VALUE");
        if (coinValue == 1) {
            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
            if (versionCode >= 19) {
                data2.put("coin value", "Value" + coinValue + " 1.3.15");
            } else {
                data2.put("coin value", "Value" + coinValue + " 1.3.14");
            }
        } else {
            data2.put("coin value", "Value" + coinValue);
        }

        // Of all the work in this method, only these two Prefs counters change stored state;
        // OPEN_COUNT and the per-session open count each rise by one.
        Prefs.putInt("OPEN_COUNT", Prefs.getInt("OPEN_COUNT") + 1);
        Prefs.putInt("OPEN_PIC_COUNT_PER_SESSION", Prefs.getInt("OPEN_PIC_COUNT_PER_SESSION") + 1);

        if (AppSessionManager.isNeverUpdated()) {
            int launchCount = Prefs.getInt("LAUNCH_COUNT");
            if (launchCount == 1) {
            }
            if (DateUtils.isInstalledToday()) {
            }
        }
    }

    @Override
    public boolean tryUnlock(Data d, String from) {
        // The picture's progress value acts as its coin price. If the balance covers it, the coins
        // are spent, the dialog closes, the picture opens and the method returns true; otherwise
        // nothing changes and it returns false.
        int progress = d.getProgress();
        if (CoinManager.getInstance().getCoins() >= progress) {
            int coins = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(progress);
            // The posted balance is the total before spending minus the price; for example, 50
            // coins and a price of 30 post 20.
            EventBus.getDefault().post(new CoinUpdateEvent(coins - progress));

            view.dismissUnlockDialog();
            d.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(d));
            view.openPicture(d, from);
            return true;
        }
        return false;
    }

    @Override
    public void onPictureUnlocked(Data data) {
        PictureRepository.unlockPicture(data.getPicName());
        for (int i = 0; i < categories.size(); i++) {
            List<Data> list = categories.get(i).getItems();
            if (list.contains(data)) {
                int indexOf = list.indexOf(data);
                list.get(indexOf).setUnlocked(false);
                view.refreshItem(i, indexOf);
            }
        }

        // This compares by identity, so only the very object held in currentData triggers a new
        // pick.
        if (data == currentData) {
            pickUnlockPicture();
        }
    }

    @Override
    public void pickUnlockPicture() {
        List<Integer> indexes = new ArrayList<>();
        // Candidates come only from the first category and must be available and not completed. If
        // none qualify, currentData and the view keep their previous picture.
        List<Data> list = categories.get(0).getItems();
        for (int i = 0; i < list.size(); i++) {
            Data d = list.get(i);
            String name = d.getPicName();
            if (PictureRepository.isAvailable(name) && !PictureRepository.isCompleted(name)) {
                indexes.add(i);
            }
        }

        if (indexes.size() > 0) {
            currentData = list.get(indexes.get(new Random().nextInt(indexes.size())));
            view.showUnlockPicture(currentData);
        }
    }

    @Override
    public void unlockWithReward(Data data, int reward, int cost) {
        // The reward is credited whether or not the unlock succeeds. For example, 20 coins with
        // reward 15 and cost 30 give 35, so 5 remain and the picture unlocks; with reward 5 the 25
        // fall short, and only the 5 are added.
        int coins = CoinManager.getInstance().getCoins() + reward;
        if (coins >= cost) {
            coins = coins - cost;
            // One addCoins call applies reward minus cost, which is negative whenever the cost
            // exceeds the reward.
            CoinManager.getInstance().addCoins(reward - cost);
            view.dismissUnlockDialog();
            onPictureUnlocked(data);
            EventBus.getDefault().post(new UnlockEvent(data));
            view.openPicture(data, "library");
        } else {
            CoinManager.getInstance().addCoins(reward);
            view.showCoinFlight(reward);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }
        // The balance event is posted in both branches, carrying either the remainder or the
        // topped-up total.
        EventBus.getDefault().post(new CoinUpdateEvent(coins));
    }

    @Override
    public boolean chargeImportCoins() {
        // The import price comes from IMPORT_COIN_COST. If the balance covers it, the method
        // spends it, posts the new balance, closes the import dialog and opens the camera;
        // otherwise it returns false with nothing changed.
        int cost = Prefs.getInt("IMPORT_COIN_COST");
        if (CoinManager.getInstance().getCoins() >= cost) {
            int coins = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(cost);
            EventBus.getDefault().post(new CoinUpdateEvent(coins - cost));
            view.dismissImportDialog();
            view.startCamera();
            return true;
        }
        return false;
    }

    @Override
    public void unlockWithCoins(int reward, int cost) {
        // Same coin rule as unlockWithReward, but success opens the camera for an import instead of
        // unlocking an item.
        int coins = CoinManager.getInstance().getCoins() + reward;
        if (coins >= cost) {
            coins = coins - cost;
            CoinManager.getInstance().addCoins(reward - cost);
            view.dismissImportDialog();
            view.startCamera();
        } else {
            CoinManager.getInstance().addCoins(reward);
            view.showCoinFlight(reward);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }
        EventBus.getDefault().post(new CoinUpdateEvent(coins));
    }

    @Override
    public void unlockLoopPicture(Data data, int reward, int cost) {
        // Same arithmetic as unlockWithReward. On success, only the passed object is marked, with
        // no category refresh, and the balance event is posted only in this branch.
        int coins = CoinManager.getInstance().getCoins() + reward;
        if (coins >= cost) {
            int coinValue = Prefs.getInt("COIN_VALUE");
            String eventName = "Loop Buy" + coinValue + ":Open pic success";
            CoinManager.getInstance().addCoins(reward - cost);
            view.dismissUnlockDialog();
            data.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(data));
            EventBus.getDefault().post(new CoinUpdateEvent(coins - cost));
            view.openPicture(data, "loop");
        } else {
            CoinManager.getInstance().addCoins(reward);
            view.showCoinFlight(reward);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }
    }

    @Override
    public void importFile(String picName) {
        // The result comes back through listener.onDataLoaded, which opens the picture and tracks
        // it with "loop" as the source.
        dataModel.loadData(picName);
    }
}
