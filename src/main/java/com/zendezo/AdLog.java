package com.zendezo;

import android.util.Log;

public class AdLog {

    /**
     * Logs under the ZENDEZO tag only after AdSdk.setEnabled(true); the flag starts false.
     */
    public static void logDebug(String log) {
        if (AdSdk.getInstance().isEnabled()){
            Log.d("ZENDEZO", log);
        }
    }

}
