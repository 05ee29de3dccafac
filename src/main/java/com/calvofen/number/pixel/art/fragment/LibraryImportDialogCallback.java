/*
 * Handles the import dialog's subscribe and buy buttons for a ColorNumberFragment. Subscribe
 * starts the billing screen from the fragment's context. Buy cancels MainActivity's ad wait and
 * asks the presenter to charge the import cost; when that fails, it shows a rewarded ad whose
 * reward passes the reward coins and the import cost to unlockWithCoins. Like the unlock
 * callbacks, it reaches the fragment's presenter field directly.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.Intent;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.manager.AdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Import dialog callbacks; index appears only in the event text.
 */
class LibraryImportDialogCallback implements BaseDialog.DialogCallback {

    final ColorNumberFragment fragment;
    final int index;

    LibraryImportDialogCallback(ColorNumberFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onSubscribeClick() {
        String event = "Import Dialog" + index + ":Click Subscribe";
        Intent intent = new Intent(fragment.getContext(), BillingActivity.class);
        // getContext() is null once the fragment is detached, so this call needs an attached
        // fragment.
        fragment.getContext().startActivity(intent);
    }

    @Override
    public void onBuyClick() {
        if (fragment.getActivity() != null) {
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.cancelAdWait();
        }
        String event = "Import Dialog" + index + ":Click buy";
        // For example, a cost of 20 gives the flag "20enough" or "20not".
        String cost = Prefs.getInt("IMPORT_COIN_COST") + "";
        String flag;
        // Coin sufficiency is decided by the presenter; the cost string is used only in the flag.
        if (fragment.presenter.chargeImportCoins()) {
            flag = cost + "enough";
        } else {
            flag = cost + "not";
            // No adShowing flag or button state here; a failed or closed ad changes nothing.
            AdManager.getInstance().showWithCallback(new AdCallback() {
                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onRewardClosed() {
                    // The reward amount is read from Prefs when the ad ends, not when the button
                    // was tapped.
                    int addedCoins = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                    // The cost is read again at reward time, so a pref change after the click is
                    // picked up.
                    int importCoinCost = Prefs.getInt("IMPORT_COIN_COST");
                    fragment.presenter.unlockWithCoins(addedCoins, importCoinCost);
                }
            }, "Click buy");
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", flag);
    }
}
