// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; told when the ad's page has loaded.
package com.dallero.sdk.View.Image;

public interface WebFinishListener {
    void onWebFinish();
}
