// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; counts of the ad's views, clicks and closes, kept in
// the SDK's preferences.
package com.dallero.sdk.View.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class ViewTracker {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dallero_tracker", Context.MODE_PRIVATE);
    }

    private static void add(Context context, String key, int count) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + count).apply();
    }

    public static void recordView(Context context, int count) {
        add(context, "views", count);
    }

    public static void recordClick(Context context, int count) {
        add(context, "clicks", count);
    }

    public static void recordClose(Context context, int count) {
        add(context, "closes", count);
    }

    public static String getClickCount(Context context) {
        return String.valueOf(prefs(context).getInt("clicks", 0));
    }
}
