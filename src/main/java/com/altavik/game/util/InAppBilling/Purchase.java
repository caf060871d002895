package com.altavik.game.util.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the market describes it in its purchase data (a JSON object).
 */
public class Purchase {

    String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
