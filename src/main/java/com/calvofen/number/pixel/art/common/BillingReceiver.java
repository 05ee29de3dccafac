package com.calvofen.number.pixel.art.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {

    // Interface for Calling that broadcast received
    public interface BillingUpdateListener {
        void onBillingBroadcast();
    }

    private final BillingUpdateListener callback;

    public BillingReceiver(BillingUpdateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so every broadcast triggers onBillingBroadcast. A null callback makes
        // the receiver ignore broadcasts.
        if (callback != null) {
            callback.onBillingBroadcast();
        }
    }
}
