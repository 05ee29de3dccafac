/*
 * Cancel listener for the daily sign-in dialog. It holds the activity, the event parameters and
 * the coin value that was read from Prefs when the dialog was built.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.DialogInterface;

import java.util.Map;

class CancelListener implements DialogInterface.OnCancelListener {

    final MainActivity activity;
    final Map eventParams;
    final int coins;

    CancelListener(MainActivity activity, int coins, Map eventParams) {
        this.activity = activity;
        this.coins = coins;
        this.eventParams = eventParams;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String label = "Daily Dialog" + coins + ":Cancel";
    }
}
