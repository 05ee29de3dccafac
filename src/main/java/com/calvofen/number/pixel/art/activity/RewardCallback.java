/*
 * Sign-in dialog listener that calls into the activity. onStart drops any pending ad wait, and
 * onReward stops the sign-in icon animation and hands the reward, price data and callback value to
 * the presenter.
 */
package com.calvofen.number.pixel.art.activity;

import com.calvofen.number.pixel.art.widgets.dialog.SignInDialog;

import java.util.Map;

/**
 * 广告完成回调
 */

class RewardCallback implements SignInDialog.SignInListener {

    final MainActivity activity;

    RewardCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.cancelAdWait();
    }

    @Override
    public void onReward(int reward, Map<String, Integer> priceData, int callback) {
        if (activity.signInAnimator != null) {
            activity.signInAnimator.end();
        }
        activity.mainPresenter.rewardCoins(reward, priceData, callback);
    }
}
