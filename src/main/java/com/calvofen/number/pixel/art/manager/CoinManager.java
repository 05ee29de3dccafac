/*
 * Keeps the player's coin balance in memory and mirrors every change into a single database row
 * with key 1. The constructor reads that row once. addCoins and spendCoins update the in-memory
 * count at once and queue the difference on AsyncTask's serial executor, where CoinUpdateTask adds
 * it to the stored count or creates the row. getCoins reads memory only, so it reflects a change
 * before the database does.
 */
package com.calvofen.number.pixel.art.manager;

import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.category.logic.CoinDao;
import com.calvofen.number.pixel.art.category.logic.CoinRecord;

public class CoinManager {
    private static volatile CoinManager instance;
    /**
     * Cached balance. It is the value callers see, ahead of any queued database write.
     */
    private int coins;
    /**
     * Field initializers run before the constructor body, so coinDao is set when the constructor
     * reads it.
     */
    private CoinDao coinDao = ((ColorNumberApplication) AppSessionManager.getApplication()).getDaoSession().getCoinDao();

    private CoinManager() {
        CoinRecord record = coinDao.load(1L);
        if (record == null) {
            coins = 0;
        } else {
            coins = record.getCount();
        }
    }

    public static CoinManager getInstance() {
        if (instance == null) {
            synchronized (CoinManager.class) {
                if (instance == null) {
                    instance = new CoinManager();
                }
            }
        }
        return instance;
    }

    public void addCoins(int amount) {
        coins += amount;
        // The serial executor applies deltas one after another, so two quick changes never read
        // the same stored count. For example, +10 followed by a spend of 3 leaves the stored value
        // 7 higher.
        new CoinUpdateTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, amount);
    }

    public void spendCoins(int amount) {
        // The balance never goes below zero: 5 coins minus 10 leaves 0.
        amount = Math.min(amount, coins);
        coins -= amount;
        new CoinUpdateTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, -amount);
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Stores a delta, not the balance. With no row yet, the new row's count is the delta itself.
     */
    private class CoinUpdateTask extends AsyncTask<Integer, Void, Void> {
        private int amount;

        @Override
        protected Void doInBackground(Integer... params) {
            amount = params[0];
            CoinRecord coinRecord;
            coinRecord = coinDao.load(1L);
            if (coinRecord != null) {
                coinRecord.setCount(coinRecord.getCount() + amount);
                coinDao.update(coinRecord);
            } else {
                coinRecord = new CoinRecord();
                coinRecord.setCount(amount);
                coinDao.insert(coinRecord);
            }
            return null;
        }
    }
}
