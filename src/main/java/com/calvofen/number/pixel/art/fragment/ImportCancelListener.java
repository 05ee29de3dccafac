/*
 * Cancel listener for the import reward dialog. It keeps the fragment and, as position, the coin
 * balance read when the dialog opened, and builds a label from that balance on cancel.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnCancelListener {

    final AddImageFragment fragment;
    final int position;

    ImportCancelListener(AddImageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        String message = "Import Dialog" + position + ":Cancel";
    }
}
