/*
 * Handles the library unlock dialog's buttons for one picture of a ColorNumberFragment. Subscribe
 * opens billing. Buy stops the activity's ad wait and asks the presenter to unlock the picture
 * under the "library" tag; when that returns false, it shows a rewarded ad whose reward calls
 * unlockWithReward with the reward coins and the picture's progress. The flag string joins the
 * progress with "enough" or "not".
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.Intent;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.manager.AdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlock dialog callbacks for one item; index appears only in the event text.
 */
class LibraryUnlockDialogCallback implements BaseDialog.DialogCallback {

    final ColorNumberFragment fragment;
    final int index;
    /**
     * Fixed for each callback. The same Data goes to tryUnlock and to the reward unlock.
     */
    final Data data;

    LibraryUnlockDialogCallback(ColorNumberFragment fragment, int index, Data data) {
        this.fragment = fragment;
        this.index = index;
        this.data = data;
    }

    @Override
    public void onSubscribeClick() {
        String event = "Unlock Dialog" + index + ":Click Subscribe";
        Intent intent = new Intent(fragment.getContext(), BillingActivity.class);
        // Started with startActivity rather than for a result, so no result comes back to the
        // fragment.
        fragment.getContext().startActivity(intent);
    }

    @Override
    public void onBuyClick() {
        // Cancels the activity's ad wait before deciding whether an ad is needed.
        if (fragment.getActivity() != null) {
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.cancelAdWait();
        }
        String event = "Unlock Dialog" + index + ":Click buy";
        // For example, progress 40 gives "40enough" after a successful unlock.
        String cost = data.getProgress() + "";
        String flag;
        // Checks against "library", whereas the pager's unlock button uses "loop".
        if (fragment.presenter.tryUnlock(data, "library")) {
            flag = cost + "enough";
        } else {
            flag = cost + "not";
            // Unlike the pager flow, adShowing is not set here, and a failed or closed ad leaves
            // the UI unchanged.
            AdManager.getInstance().showWithCallback(new AdCallback() {
                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onRewardClosed() {
                    // Read when the reward closes, so the pref value current at that moment is
                    // used.
                    int addedCoins = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                    // Passes the reward and the item's cost; data is fixed when the callback is
                    // created.
                    fragment.presenter.unlockWithReward(data, addedCoins, data.getProgress());
                }
            }, "Click buy");
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", flag);
    }
}
