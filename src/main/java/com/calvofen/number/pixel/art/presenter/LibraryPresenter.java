/*
 * Builds a themed picture list from the order array of a JSON asset and unlocks those pictures
 * with coins. Each Data's progress field carries the coin price taken from FESTIVAL_COIN_COST.
 * setUnlocked(false) marks a picture as open: the code does this for subscribers, for names
 * PictureRepository reports unlocked, and after a purchase. loadLibrary fills dataList, which
 * onDataChanged, trackPictureOpened and onPictureUnlocked read. Coin changes go through
 * CoinManager and are posted as a CoinUpdateEvent on the default EventBus.
 */
package com.calvofen.number.pixel.art.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.view.DataListView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryPresenter implements LibraryContract{

    private DataListView view;
    private List<Data> dataList;
    private String category;

    public LibraryPresenter(DataListView view) {
        this.view = view;
    }

    @Override
    public void loadLibrary(String fileLocation, String libType) {
        // trackPictureOpened later reports this value as "where". Only "festival" and "worldcup"
        // set a title here.
        category = libType;
        if (libType.equals("festival")) {
            view.showTitle(R.string.festival_fathers_day_title);
        }
        else if (libType.equals("worldcup")) {
            view.showTitle(R.string.worldcup_title);
        }
        dataList = new ArrayList<>();
        try {
            ObjectMapper mapper = new ObjectMapper();
            // A read or parse failure raises an IOException, which stops the loop; the pictures
            // read so far are still shown.
            JsonNode tree = mapper.readValue(AppSessionManager.getApplication().getAssets().open(fileLocation), JsonNode.class);
            JsonNode order = tree.get("order");
            for (int j = 0; j < order.size(); j++) {
                String picName = order.get(j).asText();
                Data data = PictureRepository.loadPictureData("library", picName);
                // Every picture starts flagged true and is cleared below when it is open to this
                // user.
                data.setUnlocked(true);
                // The progress field is used to hold the coin price, which unlockWithCoins reads
                // back.
                data.setProgress(Prefs.getInt("FESTIVAL_COIN_COST"));

                if (Prefs.getBoolean("HAS_SUBSCRIBED") || PictureRepository.isUnlocked(picName)) {
                    data.setUnlocked(false);
                }
                dataList.add(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.showItems(dataList);
        view.showCoins(CoinManager.getInstance().getCoins());
    }

    @Override
    public void onDataChanged(ColoredEvent event) {
        Data data = event.getData();
        // Items are matched by Data.equals, and only the played flag is copied into the stored
        // item before its row refreshes.
        if (dataList.contains(data)) {
            int index = dataList.indexOf(data);
            dataList.get(index).setPlayed(data.isPlayed());
            view.refreshItem(index);
        }
    }

    @Override
    public void trackPictureOpened(int position) {
        Data data = dataList.get(position);
        Map<String, String> rateProperties = new HashMap<>();
        rateProperties.put("where", category);
        rateProperties.put("name", data.getPicName());

        int coinValue = Prefs.getInt("COIN_VALUE");
        if (coinValue==1) {
            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
            if (versionCode>=19) {
                rateProperties.put("coin value", "Value" + coinValue + " 1.3.15");
            } else {
                rateProperties.put("coin value", "Value" + coinValue + " 1.3.14");
            }
        } else {
            rateProperties.put("coin value", "Value" + coinValue);
        }

        if (category.equals("worldcup")) {
            if (Prefs.getInt("WORLDCUP_PIC_FREE_COUNT", 3) > 0) {
                Map<String, String> unlockProperties = new HashMap<>();
                unlockProperties.put("name", data.getPicName());
            }
        }

        // OPEN_COUNT counts opens over the app's lifetime, and OPEN_PIC_COUNT_PER_SESSION counts
        // them per session.
        int openCount = Prefs.getInt("OPEN_COUNT");
        openCount += 1;
        Prefs.putInt("OPEN_COUNT", openCount);
        int openCountPerSession = Prefs.getInt("OPEN_PIC_COUNT_PER_SESSION");
        openCountPerSession += 1;
        Prefs.putInt("OPEN_PIC_COUNT_PER_SESSION", openCountPerSession);

        try {
            PackageInfo packageInfo = AppSessionManager.getApplication().getPackageManager().getPackageInfo(AppSessionManager.getApplication().getPackageName(), 0);
            boolean reinstalled = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
            if (reinstalled) {
                if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                }

                if (DateUtils.isInstalledToday()) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPictureUnlocked(Data data) {
        // The unlock is persisted before the in-memory item is updated, so it holds even when the
        // picture is not in this list.
        PictureRepository.unlockPicture(data.getPicName());
        if (dataList.contains(data)) {
            int index = dataList.indexOf(data);
            dataList.get(index).setUnlocked(false);
            view.refreshItem(index);
        }
    }

    @Override
    public boolean unlockWithCoins(Data data) {
        // The price is the one stored in the progress field by loadLibrary.
        int cost = data.getProgress();
        if (CoinManager.getInstance().getCoins() >= cost) {
            int before = CoinManager.getInstance().getCoins();
            CoinManager.getInstance().spendCoins(cost);
            // The view and the event get the balance after spending. Example: 50 coins and a
            // price of 30 give 20.
            view.showCoins(before - cost);
            EventBus.getDefault().post(new CoinUpdateEvent(before - cost));
            view.dismissFestivalDialog();
            data.setUnlocked(false);
            // An UnlockEvent lets other subscribers mark the same picture as open.
            EventBus.getDefault().post(new UnlockEvent(data));
            view.showItem(data);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void unlockWithReward(Data data,int reward,int cost) {
        // The ad reward counts toward the price. Example: 10 coins, a reward of 30 and a cost of
        // 25 give 40, which covers 25. A net 5 is then added, leaving 15. With a cost of 50, only
        // the reward of 30 is added and a toast appears.
        int before = CoinManager.getInstance().getCoins() + reward;
        if (before >= cost) {
            before = before - cost;
            CoinManager.getInstance().addCoins(reward - cost);
            view.dismissFestivalDialog();
            data.setUnlocked(false);
            EventBus.getDefault().post(new UnlockEvent(data));
            view.showItem(data);
        } else {
            CoinManager.getInstance().addCoins(reward);
            view.showRewardCoins(reward);
            view.showToast(R.string.unlock_dialog_not_enough_coin);
        }
        EventBus.getDefault().post(new CoinUpdateEvent(before));
    }

    @Override
    public void claimRewardCoins(boolean refresh) {
        // The balance shown and posted is the old balance read before addCoins plus the reward;
        // refresh only decides whether the coin display updates.
        int add = Prefs.getInt("REWARDED_AD_COIN_REWARD");
        int before = CoinManager.getInstance().getCoins();
        before += add;
        CoinManager.getInstance().addCoins(add);
        view.showRewardCoins(add);
        if (refresh) {
            view.showCoins(before);
        }
        EventBus.getDefault().post(new CoinUpdateEvent(before));
    }
}
