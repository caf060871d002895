/*
 * Shows a short message as a toast, using the long duration unless a duration is given.
 */
package com.altavik.game.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showDefault(Context context, String message) {
        showDefault(context, message, Toast.LENGTH_LONG);
    }

    /**
     * The duration is passed to Toast.makeText as given.
     */
    public static void showDefault(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
