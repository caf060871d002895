package com.altavik.zabankouchoulou.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.altavik.zabankouchoulou.BuildConfig;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

/**
 * Shows a Tapsell standard banner in the list screens: requests one after a delay and shows it
 * in the given container, stops a pending request on stop, and releases the banner on destroy.
 */
public class StandardBannerTapselHelper {

    private static final String TAG = "StandardBanner";

    private Handler loadAdHandler;
    private Runnable loadAdRunnable;
    private Activity activity;
    private ViewGroup bannerView;
    private String responseId;
    private int requestSerial;

    public void requsetTapsellBannerAd(Activity activity, ViewGroup bannerView, int delay) {
        this.activity = activity;
        this.bannerView = bannerView;
        if (loadAdHandler == null) {
            loadAdHandler = new Handler();
        }
        if (loadAdRunnable == null) {
            loadAdRunnable = new Runnable() {
                @Override
                public void run() {
                    requestAd();
                }
            };
        }
        // onResume calls this on every resume: the banner shown before is released first
        loadAdHandler.removeCallbacks(loadAdRunnable);
        destroyAd();
        requestSerial++;
        loadAdHandler.postDelayed(loadAdRunnable, delay);
    }

    private void requestAd() {
        final Activity requestActivity = activity;
        final ViewGroup requestBannerView = bannerView;
        final int serial = requestSerial;
        TapsellPlus.requestStandardBannerAd(requestActivity, BuildConfig.tapsellStandardBannerZoneId,
                TapsellPlusBannerType.BANNER_320x50,
                new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        // the screen may have gone, or a newer request started, while the request was out
                        if (serial != requestSerial || requestActivity.isFinishing() || requestActivity.isDestroyed()) {
                            return;
                        }
                        responseId = tapsellPlusAdModel.getResponseId();
                        showAd(requestActivity, requestBannerView);
                    }

                    @Override
                    public void error(String message) {
                        Log.e(TAG, "error " + message);
                    }
                });
    }

    private void showAd(Activity activity, ViewGroup bannerView) {
        TapsellPlus.showStandardBannerAd(activity, responseId, bannerView,
                new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);
                        Log.d(TAG, "Ad Opened");
                    }

                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);
                        Log.e(TAG, tapsellPlusErrorModel.toString());
                    }
                });
    }

    /**
     * A request still waiting for its delay is dropped; the banner shown stays until destroyAd.
     */
    public void onStop() {
        if (loadAdHandler != null && loadAdRunnable != null) {
            loadAdHandler.removeCallbacks(loadAdRunnable);
        }
    }

    public void destroyAd() {
        if (responseId != null) {
            TapsellPlus.destroyStandardBanner(activity, responseId, bannerView);
            responseId = null;
        }
    }
}
