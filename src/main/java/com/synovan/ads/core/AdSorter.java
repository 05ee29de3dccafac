/*
 * Orders ads by recent use: record shown ads, size history, sort.
 */
package com.synovan.ads.core;

import java.util.List;

public interface AdSorter {
    void addToHistory(Ad ad);
    void updateHistorySize(List<Ad> configs);
    List<Ad> sort(List<Ad> ads);
}
