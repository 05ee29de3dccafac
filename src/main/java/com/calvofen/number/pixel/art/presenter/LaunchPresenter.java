/*
 * Declares what a launch-screen presenter offers: launch bookkeeping, stats sending, picture and
 * coin refreshes, pausing music and coin rewards.
 */
package com.calvofen.number.pixel.art.presenter;

import android.content.Intent;

import java.util.Map;

public interface LaunchPresenter {

    void onLaunch(Intent intent);

    void sendStatsIfNeeded();

    void refreshPictures();

    void pauseMusic();

    void loadCategories();

    void refreshCoins();

    void rewardCoins(int value, Map<String, Integer> counts, int multiple);

    void onRewardedAd(boolean showAlert);
}
