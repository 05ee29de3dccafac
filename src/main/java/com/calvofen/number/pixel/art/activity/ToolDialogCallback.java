/*
 * Button handler for the tool offer opened by showToolOffer. Subscribe opens BillingActivity with
 * request code 0, which ActivityColorBoard.onActivityResult checks to close the offer once the
 * player has subscribed. Buy first clears any coin-hint timer and pending ad, then asks the
 * presenter to buy the tool. When that returns false, a rewarded ad is shown and, once it closes
 * after a reward, the presenter unlocks the tool using the TOOL_COIN_COST value.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.Intent;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.CoinManager;

import java.util.HashMap;
import java.util.Map;

class ToolDialogCallback implements BaseDialog.DialogCallback {
    final ActivityColorBoard board;
    final int coinValue;
    final String flag;

    ToolDialogCallback(ActivityColorBoard board, int coinValue, String flag) {
        this.board = board;
        this.coinValue = coinValue;
        this.flag = flag;
    }

    @Override
    public void onSubscribeClick() {
        String event = "Tools Dialog" + coinValue + ":Click Subscribe";
        Intent intent = new Intent(board, BillingActivity.class);
        board.startActivityForResult(intent, 0);
    }

    @Override
    public void onBuyClick() {
        // Clears any hint timeout and pending ad from the overlay counter, so a reward started
        // there does not overlap this purchase.
        board.resetRewardState();
        AdManager.getInstance().cancelPending();
        Map<String, String> bridge = new HashMap<>();
        switch (flag) {
            case "PROTECTED_COLORING_COUNT":
                bridge.put("tool", "protected coloring");
                break;
            case "SMART_COLORING_COUNT":
                bridge.put("tool", "smart coloring");
                break;
            case "FIND_COLOR_COUNT":
                bridge.put("tool", "find color");
                break;
            case "QUICK_COLORING":
                bridge.put("tool", "quick coloring");
                break;
            default:
                break;
        }
        int coins = CoinManager.getInstance().getCoins();
        int cost = Prefs.getInt("TOOL_COIN_COST");
        bridge.put("flag", coins >= cost ? "enough" : "not");
        String event = "Tools Dialog" + coinValue + ":Click buy";
        if (!board.presenter.buyTool(flag)) {
            AdManager.getInstance().showWithCallback(new AdCallback() {
                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onRewardClosed() {
                    // The cost is read again when the reward arrives, not when the button is
                    // tapped.
                    int toolCost = Prefs.getInt("TOOL_COIN_COST");
                    board.presenter.unlockWithRewardedAd(flag, toolCost);
                }
            }, "Click buy");
        }
    }
}
