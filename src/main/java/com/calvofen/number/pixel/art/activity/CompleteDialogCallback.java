/*
 * Handles the two reward buttons of the completion dialog. onReceive grants rewardCoins at once.
 * onDouble grants adRewardCoins, through a rewarded ad for non-subscribers and directly for
 * subscribers. Each grant goes through board.presenter.addCoins and then closes the dialog through
 * board.dismissCompleteDialog, because the dialog does not close itself.
 */
package com.calvofen.number.pixel.art.activity;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.widgets.dialog.CompleteDialog;

import java.util.HashMap;
import java.util.Map;

class CompleteDialogCallback implements CompleteDialog.OnCompleteListener {
    final ActivityColorBoard board;
    /**
     * The available flag from showCompleteDialog: whether an interstitial or rewarded ad was ready
     * when the dialog was built.
     */
    final boolean fake;
    final int coinValue;
    final Map<String, String> eventMap;
    /**
     * Days since first launch; the reward records use days + 1, so the first day counts as DAY1.
     */
    final int days;
    final int rewardCoins;
    final int adRewardCoins;

    CompleteDialogCallback(ActivityColorBoard board, boolean fake, int coinValue, Map<String, String> eventMap,
                           int days, int rewardCoins, int adRewardCoins) {
        this.board = board;
        this.fake = fake;
        this.coinValue = coinValue;
        this.eventMap = eventMap;
        this.days = days;
        this.rewardCoins = rewardCoins;
        this.adRewardCoins = adRewardCoins;
    }

    @Override
    public void onReceive() {
        if (fake) {
            String event = "Complete Dialog" + coinValue + ":Click Get";
        }
        Map<String, String> map = new HashMap<>();
        map.put("date", "DAY" + (days + 1));
        map.put("where", "Complete Dialog");
        String event = "Value" + coinValue + ":Get Coins success by free";
        board.presenter.addCoins(rewardCoins);
        board.dismissCompleteDialog();
    }

    @Override
    public void onDouble() {
        String event = "Complete Dialog" + coinValue + ":Click Rewarded";
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            AdManager.getInstance().startAdRequest(new AdCallback() {

                @Override
                public void onAdShown() {
                    String event = "Complete Dialog" + coinValue + ":Show Rewarded Ad";
                }

                @Override
                public void onRewardEarned() {
                    String event = "Complete Dialog" + coinValue + ":Finish Rewarded Ad";
                }

                @Override
                public void onAdDismissedWithoutReward() {
                    String event = "Complete Dialog" + coinValue + ":Cancel Rewarded Ad";
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onRetryAd() {
                    String event = "Complete Dialog" + coinValue + ":Show Inter Ad";
                }

                // Only a closed ad that gave a reward grants the coins and closes the dialog; a
                // failed or cancelled ad leaves the dialog open for another choice.
                @Override
                public void onRewardClosed() {
                    String event = "Complete Dialog" + coinValue + ":Get coins success";
                    board.presenter.addCoins(adRewardCoins);
                    board.dismissCompleteDialog();
                }
            }, 0L, -1L, "Complete Dialog");
        } else {
            // Subscribers skip the ad and receive the larger amount directly.
            board.presenter.addCoins(adRewardCoins);
            board.dismissCompleteDialog();
        }
    }
}
