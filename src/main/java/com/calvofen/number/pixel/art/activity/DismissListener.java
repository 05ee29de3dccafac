/*
 * Attached to the sign-in dialog. On dismiss it removes the activity's coin overlay and cancels
 * any pending request in the AdManager singleton.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.manager.AdManager;

class DismissListener implements DialogInterface.OnDismissListener {

    final MainActivity activity;
    DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dismissEmptyView();
        AdManager.getInstance().cancelPending();
    }
}
