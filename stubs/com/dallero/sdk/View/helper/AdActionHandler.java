// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; carries out a clicked ad's action (open a link, a
// market page, a call). The blank ad of the stand-in has no action.
package com.dallero.sdk.View.helper;

import android.app.Activity;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.data.model.AdData;

public class AdActionHandler {

    public static void performAction(Activity activity, AdData adData) {
        Logger.log("no action for ad " + adData.getAssetId());
    }
}
