/*
 * Requests and plays a rewarded video through TapsellPlus while tracking whether a loaded ad is
 * ready. loadAd saves the response id of a successful request, sets the availability flag, then
 * forwards the result to the caller's callback. showAd plays the ad for that saved id and forwards
 * the close, reward and error events. Each of those three events clears the flag, so a new load is
 * needed before the next show.
 */
package com.altavik.game.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class TapsellAdHolder {

    Context context;
    String responseId;
    /**
     * True only between a successful load response and the next close, reward or error event from
     * a show.
     */
    boolean availableAd=false;


    public TapsellAdHolder(Activity context) {
        this.context = context;
    }

    public boolean isAdAvailabe(){return availableAd;}

    public void loadAd(Activity activity, String responseId,int orientation,AdRequestCallback adRequestCallback){
        TapsellPlus.requestRewardedVideoAd(activity, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);
                availableAd=true;
                Log.d("video","videoResponseTrue in loadAd method");
                // Kept so showAd can name this ad; a later successful load replaces it.
                TapsellAdHolder.this.responseId=tapsellPlusAdModel.getResponseId();
                adRequestCallback.response(tapsellPlusAdModel);

            }

            @Override
            public void error(String s) {
                super.error(s);
                Log.d("video","videoErroring");
                // A failed request leaves the flag and any earlier response id unchanged.
                adRequestCallback.error(s);
            }
        });
    }

    public void showAd(Activity activity, AdShowListener adShowListener){
        Log.d("Video","showAd Method");
        // Uses the id saved by the latest successful loadAd; before any such load it is still
        // null.
        TapsellPlus.showRewardedVideoAd(activity, responseId, new AdShowListener() {
            @Override
            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onOpened(tapsellPlusAdModel);
                Log.d("Video","videoonOpened");
            }

            @Override
            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onClosed(tapsellPlusAdModel);
                Log.d("Video","videosOnClosed");
                availableAd=false;
                adShowListener.onClosed(tapsellPlusAdModel);
            }

            @Override
            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onRewarded(tapsellPlusAdModel);
                Log.d("Video","onRewarded");
                availableAd=false;
                adShowListener.onRewarded(tapsellPlusAdModel);
            }

            @Override
            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                super.onError(tapsellPlusErrorModel);
                Log.d("Video",tapsellPlusErrorModel.toString());
                availableAd=false;
                adShowListener.onError(tapsellPlusErrorModel);
            }
        });
    }
}
