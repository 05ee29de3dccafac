/*
 * Base for every ad: an id, a network type and a name; AdTypeSorter groups ads by getAdType.
 */
package com.synovan.ads.core;

public abstract class Ad {

    public enum AdType {
        ADP_INNER,
        ADP_SELF,
        ADP_ADMOB,
        ADP_FACEBOOK,
        ADP_CHARTBOOST,
        ADP_MOPUB,
        ADP_ADCOLONY,
        ADP_VUNGLE,
        ADP_APPLOVIN;
    }

    public abstract String getId();
    public abstract AdType getAdType();
    public abstract String getName();
}
