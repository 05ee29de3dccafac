/*
 * Dismiss listener for the tool offer: it cancels any pending ad request and removes the coin
 * counter overlay placed above the dialog, which restarts the gift and coin polling.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.manager.AdManager;

class CoinDialogDismissListener implements DialogInterface.OnDismissListener {
    final ActivityColorBoard board;

    CoinDialogDismissListener(ActivityColorBoard board) {
        this.board = board;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        AdManager.getInstance().cancelPending();
        board.removeCoinEmptyView();
    }
}
