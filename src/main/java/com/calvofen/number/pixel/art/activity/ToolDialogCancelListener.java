package com.calvofen.number.pixel.art.activity;

import android.content.DialogInterface;

/**
 * Cancel listener for the tool offer. It changes no state; removing the coin overlay is left to
 * CoinDialogDismissListener, because a cancelled dialog is also dismissed.
 */
class ToolDialogCancelListener implements DialogInterface.OnCancelListener {
    final ActivityColorBoard board;
    final int coinValue;

    ToolDialogCancelListener(ActivityColorBoard board, int coinValue) {
        this.board = board;
        this.coinValue = coinValue;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        String event = "Tools Dialog" + coinValue + ":Cancel";
    }
}
