/*
 * Offers one static factory that returns an AlertDialog, not yet shown, with a given message and a
 * single OK button.
 */
package com.calvofen.number.pixel.art.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Builds the plain message dialogs the screens show, such as a refused permission.
 */
public class DialogHelper {

    /**
     * A dialog with the message and one OK button that closes it. The caller shows it.
     */
    public static AlertDialog createMessageDialog(Context context, String message) {
        // A null click listener on the positive button still lets the dialog close itself when the
        // button is tapped.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
