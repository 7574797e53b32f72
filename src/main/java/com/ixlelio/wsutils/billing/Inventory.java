/*
 * Keeps purchases in a map keyed by sku, so hasPurchase is a plain key lookup.
 */
package com.ixlelio.wsutils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    /**
     * A second purchase with the same sku replaces the earlier one.
     */
    public void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    @Override
    public String toString() {
        return "Inventory" + mPurchases.keySet();
    }
}
