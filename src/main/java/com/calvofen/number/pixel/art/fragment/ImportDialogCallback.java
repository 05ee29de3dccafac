/*
 * Handles the import reward dialog's two buttons, with position holding the coin balance read when
 * the dialog opened. Subscribe opens BillingActivity. Buy first cancels MainActivity's ad wait,
 * then asks the presenter to charge the import cost in coins. If that charge fails, a rewarded ad
 * is shown, and when it closes with a reward, the presenter gets the ad reward and the import cost
 * to unlock the import.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.Intent;

import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.manager.AdManager;

import java.util.HashMap;
import java.util.Map;

class ImportDialogCallback implements BaseDialog.DialogCallback {

    final AddImageFragment fragment;
    final int position;

    ImportDialogCallback(AddImageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSubscribeClick() {
        String message = "Import Dialog" + position + ":Click Subscribe";
        Intent intent = new Intent(fragment.getContext(), BillingActivity.class);
        fragment.getContext().startActivity(intent);
    }

    @Override
    public void onBuyClick() {
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).cancelAdWait();
        }
        String message = "" + Prefs.getInt("IMPORT_COIN_COST");
        // A false result means the balance did not cover the cost, so the flag text ends in "not";
        // a cost of 20 gives "20not".
        if (fragment.presenter.chargeImportCoins()) {
            message += "enough";
        } else {
            message += "not";
            AdManager.getInstance().showWithCallback(new AdCallback() {
                @Override
                public void onRewardClosed() {
                    int coinDiff = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                    int cost = Prefs.getInt("IMPORT_COIN_COST");
                    fragment.presenter.unlockWithCoins(coinDiff, cost);
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdClosed() {
                }
            }, "Click buy");
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", message);
        message = "Import Dialog" + position + ":Click buy";
    }
}
