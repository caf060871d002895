package com.altavik.game.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {

    /**
     * An id of this device that needs no permission: the Android id.
     */
    public static String getID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
