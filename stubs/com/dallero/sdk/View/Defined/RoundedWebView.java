// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the web view an ad page is shown in (corners left
// square here).
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.webkit.WebView;

public class RoundedWebView extends WebView {

    public RoundedWebView(Context context) {
        super(context);
    }
}
