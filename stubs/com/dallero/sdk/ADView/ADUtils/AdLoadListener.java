// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; told the id of a loaded ad, which showAd takes.
package com.dallero.sdk.ADView.ADUtils;

public interface AdLoadListener {
    void onAdLoaded(String adId);
}
