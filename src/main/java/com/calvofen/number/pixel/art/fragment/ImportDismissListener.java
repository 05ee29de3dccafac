/*
 * Dismiss listener for the import reward dialog. Each time the dialog closes, by any route, it
 * asks MainActivity to remove the empty view shown with it in isImportAllowed, unless the fragment
 * has no activity.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.activity.MainActivity;

class ImportDismissListener implements DialogInterface.OnDismissListener {

    final AddImageFragment fragment;

    ImportDismissListener(AddImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).dismissEmptyView();
        }
    }
}
