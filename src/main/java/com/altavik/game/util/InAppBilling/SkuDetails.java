package com.altavik.game.util.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the market gives them (a JSON object): its SKU and its price text.
 */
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

    /** The price text, formatted by the market (e.g. "3,000 Toman"). */
    public String getPrice() {
        return mPrice;
    }
}
