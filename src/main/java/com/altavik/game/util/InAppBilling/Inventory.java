package com.altavik.game.util.InAppBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * What the market told about the queried SKUs: the verified purchases and the product details,
 * each by SKU.
 */
public class Inventory {

    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** The market's details of the SKU, or null when the market gave none. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** Whether the user owns the SKU (a purchase whose signature was verified). */
    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
