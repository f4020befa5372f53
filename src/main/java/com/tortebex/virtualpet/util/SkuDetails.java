package com.tortebex.virtualpet.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details from Google Play: its id and its price, formatted for the user's store. */
public class SkuDetails {

    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
