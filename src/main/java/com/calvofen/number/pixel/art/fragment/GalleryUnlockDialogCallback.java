/*
 * Handles the two buttons of the gallery unlock dialog for one picture. Subscribe opens the
 * billing screen. Buy first stops the activity's ad wait, then asks the presenter to unlock the
 * picture; if that returns false, it shows a rewarded ad whose reward callback unlocks through the
 * presenter. It reads the fragment's package-private presenter field, so it has to stay in the
 * fragment's package.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.Intent;

import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.manager.AdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Buttons of the unlock dialog for one picture. data is that picture, and position is used only in
 * labels.
 */
class GalleryUnlockDialogCallback implements BaseDialog.DialogCallback {

    final GalleryFragment fragment;
    /**
     * GalleryFragment passes its current coin count here.
     */
    final int position;
    final Data data;

    /**
     * A new callback is built for each unlock dialog, so data stays fixed for that dialog's life.
     */
    GalleryUnlockDialogCallback(GalleryFragment fragment, int position, Data data) {
        this.fragment = fragment;
        this.position = position;
        this.data = data;
    }

    @Override
    public void onSubscribeClick() {
        String message = "Unlock Dialog" + position + ":Click Subscribe";
        Intent intent = new Intent(fragment.getContext(), BillingActivity.class);
        // Starts billing through the fragment's context, which is only available while the
        // fragment is attached.
        fragment.getContext().startActivity(intent);
    }

    @Override
    public void onBuyClick() {
        // Skipped when the fragment has no activity. The cast assumes MainActivity.
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).cancelAdWait();
        }
        // Starts with the picture's progress, then gets "enough" or "not". For example, progress
        // 35 with a failed unlock gives "35not".
        String message = "" + data.getProgress();
        // When tryUnlock fails, a rewarded ad is shown. Only a reward calls unlockWithReward,
        // with the reward from Prefs and the picture's progress.
        if (fragment.presenter.tryUnlock(data)) {
            message += "enough";
        } else {
            message += "not";
            AdManager.getInstance().showWithCallback(
                    new AdCallback() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailed() {
                        }

                        @Override
                        public void onRewardClosed() {
                            // Read when the reward closes, so a pref change made while the ad runs
                            // is used.
                            int coinDiff = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                            // The third argument is data.getProgress(), the same value that starts
                            // the flag string.
                            fragment.presenter.unlockWithReward(data, coinDiff, data.getProgress());
                        }
                    }, "Click buy"
            );
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", message);
        message = "Unlock Dialog" + position + ":Click buy";
    }
}
