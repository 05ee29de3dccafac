/*
 * Reorders ads so individual ads shown often lately go last, matching ads by hashCode alone.
 * addToHistory keeps a sliding window of recent hash codes, and updateHistorySize sizes it from
 * the config count. sort counts hits per hash, doubles them for ads in the second half of the
 * input, and moves ads scoring two or more behind the rest, lowest score first.
 */
package com.synovan.ads.core;

import com.zendezo.AdLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HashHitSorter implements AdSorter {

    private int historySize = 2;
    private List<Integer> history = new ArrayList<>();

    @Override
    public void addToHistory(Ad ad) {

        history.add(ad.hashCode());

        if (history.size() > historySize) {
            history.remove(0);
        }
    }

    @Override
    public void updateHistorySize(List<Ad> configs) {
        // Config count plus half of it rounded up: 4 configs give 2 + 4 = 6, and 5 give 3 + 5 = 8.
        historySize = (configs.size() + 1) / 2 + configs.size();
    }

    // Moves ads that were used often in the recent history to the end, ordered by their score
    @Override
    public List<Ad> sort(List<Ad> ads) {
        Hashtable<Integer, Integer> hit = new Hashtable<>();

        for (int i = 0; i < history.size(); i++) {
            int hash = history.get(i);
            if (hit.containsKey(hash)) {
                hit.put(hash, hit.get(hash) + 1);
            } else {
                hit.put(hash, 1);
            }
        }

        List<Ad> movedBack = new ArrayList<>();
        List<Ad> temp = new ArrayList<>();
        // Size of the first half, rounded up: 5 ads give 3, so indexes 3 and 4 are scaled.
        int count = (ads.size() + 1) / 2;
        for (int i = 0; i < ads.size(); i++) {
            // hits of ads in the second half of the list count double
            int hotScale = i + 1 > count ? 2 : 1;
            int hash = ads.get(i).hashCode();
            if (hit.containsKey(hash)) {
                int hashScore = hit.get(hash) * hotScale;
                // The scaled score is written back, so moved-ad comparisons and the log see it; a
                // single hit in the second half already reaches 2 and moves the ad back.
                hit.put(hash, hashScore);
                if (hashScore >= 2) {
                    boolean added = false;
                    for (int j = 0; j < movedBack.size(); j++) {
                        int otherHash = movedBack.get(j).hashCode();
                        if (hit.get(otherHash) > hashScore) {
                            movedBack.add(j, ads.get(i));
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        movedBack.add(ads.get(i));
                    }
                } else {
                    temp.add(ads.get(i));
                }
            } else {
                temp.add(ads.get(i));
            }
        }

        temp.addAll(movedBack);

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < temp.size(); i++) {
            buffer.append(temp.get(i).getName());
            buffer.append(": ");
            if (hit.containsKey(temp.get(i).hashCode())) {
                buffer.append(hit.get(temp.get(i).hashCode()));
            } else {
                buffer.append("0");
            }
            buffer.append("; ");
        }
        AdLog.logDebug(buffer.toString());

        return temp;
    }
}
