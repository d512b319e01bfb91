/*
 * Maps each sku to its owned Purchase and its SkuDetails; IabHelper fills both through the
 * package-private adders, and callers read them by sku, getting null for an unknown sku.
 */
package com.norbefen.fitnessapp.screen.subscribe.purchase;

import java.util.HashMap;
import java.util.Map;

/** Owned purchases and queried sku details, by sku. */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    /**
     * A second purchase with the same sku replaces the first.
     */
    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
