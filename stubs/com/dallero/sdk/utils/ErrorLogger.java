// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the SDK's error log, written to logcat.
package com.dallero.sdk.utils;

import android.content.Context;
import android.util.Log;

public class ErrorLogger {

    public static void log(Context context, Exception e, String tag, String method) {
        Log.e("Dallero", tag + "." + method, e);
    }
}
