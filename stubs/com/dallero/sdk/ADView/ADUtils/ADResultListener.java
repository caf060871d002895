// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; told how a shown ad ended.
package com.dallero.sdk.ADView.ADUtils;

public interface ADResultListener {

    enum ADResult {
        adViewCompletely,
        adImageClosed,
        adVideoClosedOnView,
        adVideoClosedAfterFulView,
        internalError
    }

    void onResult(ADResult result, String resultData);
}
