package com.altavik.zabankouchoulou.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON request to the game's server: sends a JSON object and reads a JSON object back.
 */
public class SSDJsonObjectRequest extends JsonObjectRequest {

    public SSDJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
