// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; dp to pixels.
package com.dallero.sdk.View.helper;

import android.content.Context;

public class LayoutSizer {

    public static final int DEFAULT_MARGIN = 8;

    public static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
