package com.calvofen.number.pixel.art.billing;

/**
 * A product as the store lists it: its sku, title and price text.
 */
public class Purchase2 {
    private final String sku;
    private final String title;
    private final String price;

    public Purchase2(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
