/*
 * A cancel listener for the gallery unlock dialog. It keeps the fragment and a number, and on
 * cancel it only forms a label string.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

/**
 * onCancel only builds a label from position. For example, position 4 gives "Unlock
 * Dialog4:Cancel".
 */
class GalleryUnlockCancelListener implements DialogInterface.OnCancelListener {

    final GalleryFragment fragment;
    /**
     * GalleryFragment passes its coin count here, not an item position.
     */
    final int position;

    GalleryUnlockCancelListener(GalleryFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String message = "Unlock Dialog" + position + ":Cancel";
    }
}
