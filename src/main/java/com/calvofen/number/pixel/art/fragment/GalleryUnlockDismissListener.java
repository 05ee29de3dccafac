/*
 * Runs whenever the gallery unlock dialog closes, for any reason, and undoes the showEmptyView
 * call made when the dialog opened.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.activity.MainActivity;

/**
 * On dismiss, asks MainActivity to hide its empty view. It does nothing once the fragment has no
 * activity.
 */
class GalleryUnlockDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Held for the dialog's whole life, and getActivity() is checked only at dismiss time.
     */
    final GalleryFragment fragment;

    GalleryUnlockDismissListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).dismissEmptyView();
        }
    }
}
