package com.tortebex.virtualpet.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Google Play reports it in its data (JSON). */
public class Purchase {

    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
