// Stand-in for the Play Store's in-app billing service, which is not on this machine. It lists the
// app's subscriptions with their prices, holds no purchase and declines every purchase; only a
// test's own call (addPurchase, setPurchasesApproved) can make it hold one.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    private static final String PREFIX = "com.colornumber.pixelart.pixelcolor.pixel.color.";
    /** sku -> {title, price}, as the store lists the app's subscriptions. */
    private static final Map<String, String[]> listing = new LinkedHashMap<>();
    private static final Set<String> owned = new LinkedHashSet<>();
    private static boolean purchasesApproved;

    static {
        listing.put(PREFIX + "weekly", new String[]{"Weekly VIP", "$2.99"});
        listing.put(PREFIX + "weekly2", new String[]{"Weekly VIP (offer)", "$1.99"});
        listing.put(PREFIX + "monthly", new String[]{"Monthly VIP", "$7.99"});
        listing.put(PREFIX + "yearly", new String[]{"Yearly VIP", "$39.99"});
    }

    private final Context context;

    private InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InAppBillingService bind(Context context) {
        return new InAppBillingService(context);
    }

    /** {title, price} of each listed sku asked for; unknown skus are left out. */
    public Map<String, String[]> getSkuDetails(List<String> skus) {
        Map<String, String[]> details = new LinkedHashMap<>();
        for (String sku : skus) {
            if (listing.containsKey(sku)) {
                details.put(sku, listing.get(sku).clone());
            }
        }
        return details;
    }

    public List<String> getPurchases() {
        return new ArrayList<>(owned);
    }

    /**
     * Nobody pays here: the purchase is declined unless a test approved purchases. An approved one
     * is held and announced as the store announces it.
     */
    public int buy(String sku) {
        if (!listing.containsKey(sku)) {
            return RESULT_ITEM_UNAVAILABLE;
        }
        if (owned.contains(sku)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        if (!purchasesApproved) {
            return RESULT_USER_CANCELED;
        }
        owned.add(sku);
        context.sendBroadcast(new Intent(ACTION_PURCHASES_UPDATED));
        return RESULT_OK;
    }

    /** For tests: the store holds a purchase of sku. */
    public static void addPurchase(String sku) {
        owned.add(sku);
    }

    /** For tests: whether a purchase started in the app goes through. */
    public static void setPurchasesApproved(boolean approved) {
        purchasesApproved = approved;
    }

    /** For tests: back to no purchase and declined purchases. */
    public static void reset() {
        owned.clear();
        purchasesApproved = false;
    }
}
