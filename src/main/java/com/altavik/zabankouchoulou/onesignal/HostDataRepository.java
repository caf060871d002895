package com.altavik.zabankouchoulou.onesignal;

import android.content.Context;

/**
 * Keeps what the push host gives this device, its registration token.
 */
public class HostDataRepository {

    static final String PREFERENCES_NAME = "host_data";
    static final String DEVICE_PUSH_TOKEN_KEY = "device_push_token";

    public static void setDevicePushToken(Context context, String token) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DEVICE_PUSH_TOKEN_KEY, token).apply();
    }
}
