/*
 * Wraps a Dallero video ad object: the constructor creates it for an activity and sets the token,
 * loadAd requests the class-wide video ad unit, and showAd plays the ad whose id the caller
 * passes, skipping the call while no ad object exists.
 */
package com.altavik.game.ad;

import android.app.Activity;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.Dallero;

public class DalleroAdHolder {
    private static String DALLERO_TOKEN = "YOUR_DALLERO_TOKEN";
    public static String VIDEO_AD_UNITE_CODE = "YOUR_VIDEO_AD_UNIT_CODE";

    Dallero ad;

    /**
     * Initiate ad object
     */
    void setupDallero(Activity activity) {
        ad = Dallero.newInstance(activity);
        ad.setToken(DALLERO_TOKEN);
    }

    public DalleroAdHolder(Activity activity) {
        setupDallero(activity);
    }

    /**
     * Always loads the class-wide unit code rather than one chosen by the caller.
     */
    public void loadAd(AdLoadListener adLoadListener) {
        ad.loadAd(VIDEO_AD_UNITE_CODE, adLoadListener);
    }

    public void showAd(String adId, ADResultListener adResultListener) {
        if (ad != null) {
            ad.showAd(adId, adResultListener);
        }
    }

    public void setTestEnable(boolean isEnable) {
        ad.setTestEnable(isEnable);
    }
}
