/*
 * Serves as the dismiss listener for a ColorNumberFragment dialog and clears MainActivity's empty
 * view whenever the dialog closes, whether by a button, a back press or a dismiss() call.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.activity.MainActivity;

/**
 * On dismiss, asks MainActivity to dismiss its empty view; skipped once the fragment is detached.
 */
class LibraryDialogDismissListener implements DialogInterface.OnDismissListener {

    final ColorNumberFragment fragment;

    LibraryDialogDismissListener(ColorNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.getActivity() != null) {
            // The cast throws if the host activity is not a MainActivity.
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.dismissEmptyView();
        }
    }
}
