package com.altavik.zabankouchoulou.util;

import com.altavik.zabankouchoulou.model.MobileUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies sent to the game's server; keys are the column names in upper case, as
 * the server uses them.
 */
public class JSONUtils {

    public static JSONObject buildMobileUserJSON(MobileUser mobileUser) {
        JSONObject json = new JSONObject();
        try {
            json.put("NUM_MOBILE_MUSR", mobileUser.getMobileNumber());
            json.put("DES_IMEI_MUSR", mobileUser.getImei());
            json.put("DAT_INSERT_MUSR", mobileUser.getInsertDate());
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither of which occurs here
        }
        return json;
    }
}
