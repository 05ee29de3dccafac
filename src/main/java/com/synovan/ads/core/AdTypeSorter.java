/*
 * Reorders ads so networks shown often lately go last. addToHistory keeps a sliding window of the
 * last historySize network types, and updateHistorySize sets that window to twice the number of
 * distinct types in the config. sort counts each type in the window and moves ads whose type has
 * two or more hits behind the rest.
 */
package com.synovan.ads.core;

import com.zendezo.AdLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class AdTypeSorter implements AdSorter {

    private List<Ad.AdType> typeHistory = new ArrayList<>();
    /**
     * Default window until updateHistorySize runs; an empty config sets it to 0, which empties the
     * window on every add.
     */
    private int historySize = 2;

    @Override
    public void addToHistory(Ad ad) {

        typeHistory.add(ad.getAdType());

        // Only one entry is dropped per call, so after the size shrinks the window shortens
        // gradually over later adds.
        if (typeHistory.size() > historySize) {
            typeHistory.remove(0);
        }
    }

    @Override
    public void updateHistorySize(List<Ad> configs) {
        HashSet<Ad.AdType> types = new HashSet<>();
        for (Ad ad : configs) {
            types.add(ad.getAdType());
        }
        // Example: configs of ADMOB, ADMOB and FACEBOOK give two types, so a window of 4.
        historySize = types.size() * 2;
    }

    // Moves ads whose network was used often in the recent history to the end, ordered by their score
    @Override
    public List<Ad> sort(List<Ad> ads) {
        Hashtable<Ad.AdType, Integer> hit = new Hashtable<>();

        for (int i = 0; i < typeHistory.size(); i++) {
            Ad.AdType type = typeHistory.get(i);
            if (hit.containsKey(type)) {
                hit.put(type, hit.get(type) + 1);
            } else {
                hit.put(type, 1);
            }
        }

        List<Ad> movedBack = new ArrayList<>();
        List<Ad> temp = new ArrayList<>();

        for (int i = 0; i < ads.size(); i++) {
            Ad.AdType type = ads.get(i).getAdType();
            if (hit.containsKey(type)) {
                int netScore = hit.get(type);
                if (netScore >= 2) {
                    boolean added = false;
                    // Inserts before the first moved ad with a strictly higher count, so moved ads
                    // run from lowest to highest count and equal counts keep their input order.
                    for (int j = 0; j < movedBack.size(); j++) {
                        Ad.AdType otherNetType = movedBack.get(j).getAdType();
                        if (hit.get(otherNetType) > netScore) {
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

        // Example: a window of ADMOB twice, CHARTBOOST three times and FACEBOOK once, with ads
        // admob, facebook, chartboost, vungle, gives facebook, vungle, admob, chartboost.
        temp.addAll(movedBack);

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < temp.size(); i++) {
            buffer.append(temp.get(i).getName());
            buffer.append(temp.get(i).getAdType());
            buffer.append(": ");
            if (hit.containsKey(temp.get(i).getAdType())) {
                buffer.append(hit.get(temp.get(i).getAdType()));
            } else {
                buffer.append("0");
            }
            buffer.append("; ");
        }
        AdLog.logDebug(buffer.toString());

        return temp;
    }

}
