/*
 * Tracks a daily check-in streak in one database row with key 1, which stores a day index and the
 * time of the last claim. getDailyStreak turns the day gap since that claim into the index to
 * claim now. isClaimedToday tells whether today's claim has already happened. claimDailyAsync
 * stores the current index and time on AsyncTask's serial executor.
 */
package com.calvofen.number.pixel.art.manager;

import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.category.logic.SignInDao;
import com.calvofen.number.pixel.art.category.logic.DailyRecord;

public class DailyManager {
    private static volatile DailyManager instance;
    private SignInDao signInDao = ((ColorNumberApplication) AppSessionManager.getApplication()).getDaoSession().getSignInDao();

    private DailyManager() {
    }

    public static DailyManager getInstance() {
        if (instance == null) {
            synchronized (DailyManager.class) {
                if (instance == null) {
                    instance = new DailyManager();
                }
            }
        }
        return instance;
    }

    public void claimDailyAsync() {
        // The index is computed on the calling thread before the task is queued, so the value
        // stored is the one that applied at call time.
        new DailyUpdateTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getDailyStreak());
    }

    public boolean isClaimedToday() {
        DailyRecord record = signInDao.load(1L);
        if (record != null) {
            return DateUtils.daysBetween(record.getLastSignInTime(),
                    System.currentTimeMillis()) == 0;
        }
        return false;
    }

    /**
     * Worked cases: last claim yesterday with day 3 gives 4. Day 6 yesterday stays at 6 because of
     * the cap. A gap of two or more days resets to 0. The same day returns the stored day. A
     * negative gap falls through to 0.
     */
    public int getDailyStreak() {
        DailyRecord record = signInDao.load(1L);
        if (record != null) {
            int daysBetween = DateUtils.daysBetween(record.getLastSignInTime(), System.currentTimeMillis());
            if (daysBetween > 1) {
                return 0;
            } else if (daysBetween == 1) {
                return Math.min(6, record.getDay() + 1);
            } else if (daysBetween == 0) {
                return record.getDay();
            }
        }
        return 0;
    }

    private class DailyUpdateTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            int signInDay = params[0];
            DailyRecord dailyRecord;
            dailyRecord = signInDao.load(1L);
            if (dailyRecord != null) {
                dailyRecord.setDay(signInDay);
                dailyRecord.setLastSignInTime(System.currentTimeMillis());
                signInDao.update(dailyRecord);
            } else {
                // When there is no row yet, the first claim stores index 0 regardless of the value
                // passed in.
                dailyRecord = new DailyRecord();
                dailyRecord.setDay(0);
                dailyRecord.setLastSignInTime(System.currentTimeMillis());
                signInDao.insert(dailyRecord);
            }
            return null;
        }
    }
}
