// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the entry point. It serves a blank web ad with no
// network: loadAd answers with a new ad id, and showAd of that id opens ADView, which shows the
// ad in a WebLayout; the ad's page reports the result. Answers are posted to the main looper.
package com.dallero.sdk.ADView;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.core.AdSession;
import com.dallero.sdk.data.model.AdData;

import java.util.HashMap;
import java.util.Map;

public class Dallero {

    // ad id -> the loaded ad, until it is shown
    private static final Map<String, AdData> loadedAds = new HashMap<>();
    private static long nextAssetId = 1;

    private final Activity activity;

    private Dallero(Activity activity) {
        this.activity = activity;
    }

    public static Dallero newInstance(Activity activity) {
        return new Dallero(activity);
    }

    public void setToken(String token) {
    }

    public void setTestEnable(boolean isEnable) {
    }

    public void loadAd(final String adUnitCode, final AdLoadListener listener) {
        final long assetId = nextAssetId++;
        final String adId = adUnitCode + "-" + assetId;
        loadedAds.put(adId, new AdData(assetId, 0, "about:blank", adId));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(adId);
            }
        });
    }

    public void showAd(String adId, final ADResultListener listener) {
        AdData adData = loadedAds.remove(adId);
        if (adData == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(ADResultListener.ADResult.internalError, null);
                }
            });
            return;
        }
        AdSession.start(adData, listener);
        Intent intent = new Intent(activity, ADView.class);
        intent.putExtra(ADView.EXTRA_AD_ID, adId);
        activity.startActivity(intent);
    }
}
