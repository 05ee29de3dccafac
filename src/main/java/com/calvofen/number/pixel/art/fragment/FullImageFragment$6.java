package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;

/**
 * Cancel listener for the unlock dialog. position is used only in the cancel label string.
 */
class FullImageFragment$6 implements DialogInterface.OnCancelListener {
   final FullImageFragment owner;
    final int position;
    
    FullImageFragment$6(FullImageFragment fullImageFragment, int position) {
        this.owner = fullImageFragment;
        this.position = position;
    }
    
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        String pic = "Unlock Dialog" + this.position + ":Cancel";


    }
}
