/*
 * Gives fragments a dismissDialog helper that ignores null or hidden dialogs.
 */
package com.calvofen.number.pixel.art.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
