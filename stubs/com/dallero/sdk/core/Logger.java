// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the SDK's log, written to logcat.
package com.dallero.sdk.core;

import android.util.Log;

public class Logger {

    private static final String TAG = "Dallero";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * level is a logcat priority (Log.INFO is 4).
     */
    public static void logWithLevel(String message, int level) {
        Log.println(level, TAG, message);
    }
}
