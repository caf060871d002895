// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the colours (#RRGGBB), sizes (dp) and loading page
// of the SDK's views, fixed here.
package com.dallero.sdk.utils.theme;

import android.content.Context;

public class ThemeConfig {

    public static String getRemainingTimeColor(Context context) {
        return "#FFFFFF";
    }

    public static String getProgressBackgroundColor(Context context) {
        return "#80000000";
    }

    public static String getProgressColor(Context context) {
        return "#FFC107";
    }

    public static String getLoadingBackgroundColor(Context context) {
        return "#FFFFFF";
    }

    public static String getLoadingTextColor(Context context) {
        return "#333333";
    }

    public static int getButtonSize(Context context) {
        return 32;
    }

    public static int getProgressSize(Context context) {
        return 40;
    }

    public static int getLoadingBarSize(Context context) {
        return 48;
    }

    public static int getThumbnailSize(Context context) {
        return 96;
    }

    public static String getLoadingPageUrl(Context context) {
        return "about:blank";
    }
}
