/*
 * Holds a query's result in two lookups filled by BillingHelper through package-private add
 * methods, so code outside the package can only read it.
 */
package com.calvofen.number.pixel.art.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What an inventory query found: the skus the player owns and the store's details of each sku
 * asked for.
 */
public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Set<String> purchases = new HashSet<>();

    void addDetails(SkuDetails product) {
        // Keyed by the product's own sku; a second details object for the same sku replaces the
        // first.
        details.put(product.getSku(), product);
    }

    void addPurchase(String sku) {
        // A set, so adding the same sku twice has the same effect as adding it once.
        purchases.add(sku);
    }

    public boolean hasPurchase(String sku) {
        // A sku that was never added gives false.
        return purchases.contains(sku);
    }

    /**
     * The store's details of sku, or null when the query did not ask for it or the store lists
     * none.
     */
    public SkuDetails getDetails(String sku) {
        return details.get(sku);
    }
}
