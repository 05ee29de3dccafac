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
 * Unlock-dialog callback. position only feeds the label strings, and data is the picture being
 * unlocked.
 */
class FullImageFragment$4 implements BaseDialog.DialogCallback {
    final   FullImageFragment owner;
   final int position;
    final  Data data;

   
    FullImageFragment$4(FullImageFragment fullImageFragment, int position, Data data) {
        this.owner = fullImageFragment;
        this.position = position;
        this.data = data;
    }

    @Override
    public void onSubscribeClick() {
        String pic = "Unlock Dialog" + this.position + ":Click Subscribe";

        Intent intent = new Intent(this.owner.getContext(), BillingActivity.class);
        this.owner.getContext().startActivity(intent);
        FullImageFragment fragment = this.owner;
        FullImageFragment otherFragment = this.owner;

    }

    @Override
    public void onBuyClick() {
        if (this.owner.getActivity() != null) {
            ((MainActivity) this.owner.getActivity()).cancelAdWait();
        }
        String pic = "" + this.data.getProgress();
        // When unlockByCoins returns false, a rewarded ad is offered instead. The label is
        // progress plus "enough" or "not", for example progress 40 gives "40enough".
        if (this.owner.presenter.unlockByCoins(this.data)) {
            pic += "enough";


        } else {
            pic += "not";
            FullImageFragment fragment = this.owner;


            AdManager.getInstance().showWithCallback(new AdCallback() {
                @Override
                public void onAdOpened() {
                    FullImageFragment fullImageFragment = FullImageFragment$4.this.owner;
                }

                @Override
                public void onAdClosed() {
                    FullImageFragment fullImageFragment = FullImageFragment$4.this.owner;
                }

                @Override
                public void onRewarded() {
                    // The reward is read when the reward arrives, so the current pref value is
                    // used.
                    int reward = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                    FullImageFragment$4.this.owner.presenter.unlockWithCoins(FullImageFragment$4.this.data, reward,
                            FullImageFragment$4.this.data.getProgress());
                }
            }, "Click buy");
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", pic);
        String pic1 = "Unlock Dialog" + this.position + ":Click buy";


    }
}
