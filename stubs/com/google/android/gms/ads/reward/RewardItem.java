// Stand-in for Google Mobile Ads' reward description (com.google.android.gms.ads.reward.RewardItem).
package com.google.android.gms.ads.reward;

/**
 * Lacks the real interface's getType and getAmount.
 */
public interface RewardItem {
}
