/*
 * Each method reads the display metrics from the context's resources. Dp uses density and sp uses
 * scaledDensity, which also includes the user's font scale.
 */
package com.altavik.game.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts sizes between dp, sp and pixels with the screen's density.
 */
public class UnitConverter {

    public static float convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 10 dp at density 2.0 gives 20 px.
        return dp * metrics.density;
    }

    public static float convertPixelsToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.density;
    }

    public static int convertSpToPixels(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only this conversion rounds to whole pixels; for example, 14 sp at 1.5 gives 21.
        return Math.round(sp * metrics.scaledDensity);
    }

    public static float convertPixelsToSp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is not rounded, so 21 px at 1.5 gives back exactly 14.
        return px / metrics.scaledDensity;
    }
}
