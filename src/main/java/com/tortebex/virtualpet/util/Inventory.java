package com.tortebex.virtualpet.util;

import java.util.HashMap;
import java.util.Map;

/** What one inventory query found: the owned purchases and the product details, by SKU. */
public class Inventory {

    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** Null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /** Null when Google Play gave no details for the SKU. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
