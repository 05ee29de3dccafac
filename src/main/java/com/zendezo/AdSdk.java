/*
 * Process-wide lazily created singleton holding the config client and the test-mode flag that
 * AdLog reads. init builds the config client and hands it with the adapters to AdManager; start
 * later refreshes that same client.
 */
package com.zendezo;

import android.content.Context;

import com.zendezo.ads.AdManager;
import com.synovan.ads.adapter.AdAdapter;
import com.config.ConfigCenterClient;

import java.util.List;

public class AdSdk {

    private static AdSdk instance;

    public static AdSdk getInstance() {
        if (null == instance) {
            instance = new AdSdk();
        }
        return instance;
    }

    private AdSdk(){}
    private ConfigCenterClient adConfig;
    private boolean testMode;
    public void start(Context context) {
        // init must have run first, because adConfig is assigned only in init.
        adConfig.refresh(context);
    }

    public void init(Context context, String mediationHost, String defaultConfig, List<AdAdapter> adapters){
        adConfig = new ConfigCenterClient(context, defaultConfig, mediationHost);
        AdManager.init(context, adConfig, adapters);
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
    public boolean isTestMode(){
        return testMode;
    }


}
