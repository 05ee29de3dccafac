/*
 * Dismiss listener for the completion dialog: when it closes, any ad request still pending in
 * AdManager is cancelled.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.manager.AdManager;

class CancelPendingAdListener implements DialogInterface.OnDismissListener {
    final ActivityColorBoard board;

    CancelPendingAdListener(ActivityColorBoard board) {
        this.board = board;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        AdManager.getInstance().cancelPending();
    }
}
