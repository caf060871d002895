// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; one showing of an ad: its data, display settings,
// start time, and the listener its results go to.
package com.dallero.sdk.core;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.data.model.AdData;

import java.util.HashMap;
import java.util.Map;

public class AdSession {

    /**
     * Display settings: mode 0 and not full screen shows the ad in a window.
     */
    public static class Settings {

        public int getDisplayMode() {
            return 0;
        }

        public boolean isFullScreen() {
            return false;
        }
    }

    // ad id -> its session, for the ad activity to find
    private static final Map<String, AdSession> sessions = new HashMap<>();

    private final AdData adData;
    private final ADResultListener listener;
    private final long startTime = System.currentTimeMillis();
    private final Settings settings = new Settings();

    private AdSession(AdData adData, ADResultListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    public static AdSession start(AdData adData, ADResultListener listener) {
        AdSession session = new AdSession(adData, listener);
        sessions.put(adData.getResultData(), session);
        return session;
    }

    public static AdSession get(String adId) {
        return sessions.get(adId);
    }

    public AdData getAdData() {
        return adData;
    }

    public long getStartTime() {
        return startTime;
    }

    public Settings getSettings() {
        return settings;
    }

    public void reportResult(ADResultListener.ADResult result) {
        reportAdResult(result, adData.getResultData());
    }

    public void reportAdResult(ADResultListener.ADResult result, String resultData) {
        if (listener != null) {
            listener.onResult(result, resultData);
        }
    }
}
