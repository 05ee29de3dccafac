package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

import com.calvofen.number.pixel.art.activity.MainActivity;

/**
 * On dismiss, the host MainActivity removes its empty view. This is skipped when the fragment is
 * detached.
 */
class FullImageFragment$5 implements DialogInterface.OnDismissListener {
    final FullImageFragment owner;
    
    FullImageFragment$5(FullImageFragment fullImageFragment) {
        this.owner = fullImageFragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.owner.getActivity() != null) {
            ((MainActivity) this.owner.getActivity()).dismissEmptyView();
        }
    }
}
