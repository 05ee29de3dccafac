/*
 * A cancel listener for the library unlock dialog. On cancel it only builds a label from index;
 * for example, index 2 gives "Unlock Dialog2:Cancel".
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

/**
 * Cancel only builds an event string that includes index.
 */
class LibraryUnlockCancelListener implements DialogInterface.OnCancelListener {

    final ColorNumberFragment fragment;
    final int index;

    LibraryUnlockCancelListener(ColorNumberFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String event = "Unlock Dialog" + index + ":Cancel";
    }
}
