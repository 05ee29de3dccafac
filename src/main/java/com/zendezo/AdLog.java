package com.zendezo;

import android.util.Log;

public class AdLog {

    /**
     * Logs under the ZENDEZO tag only after AdSdk.setTestMode(true); the flag starts false.
     */
    public static void logDebug(String log) {
        if (AdSdk.getInstance().isTestMode()){
            Log.d("ZENDEZO", log);
        }
    }

}
