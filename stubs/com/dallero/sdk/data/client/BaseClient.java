// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the reports an ad view sends to the ad server. The
// stand-in has no server, so it only logs them.
package com.dallero.sdk.data.client;

import android.content.Context;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.data.model.AdData;

public class BaseClient {

    protected void reportSession(Context context, long startTime) {
        Logger.log("session of " + (System.currentTimeMillis() - startTime) + " ms");
    }

    protected void reportClick(Context context, AdData adData) {
        Logger.log("click on ad " + adData.getAssetId());
    }
}
