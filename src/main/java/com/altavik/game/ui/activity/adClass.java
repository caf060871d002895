/*
 * Requests a native ad from TapsellPlus as soon as the activity is created and shows it once a
 * response arrives. The request callback stores the response id, which showAd and destroyAd then
 * use to refer to that ad. A failed request or a failed show starts a new request. onDestroy
 * releases the ad identified by the last stored id before the activity is torn down.
 */
package com.altavik.game.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.altavik.game.util.ToastHelper;

import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public abstract class adClass extends MediaPlayableActivity {
    /**
     * Set to true only inside a successful request response, after showAd has been called; it is
     * never reset here.
     */
    public boolean isBannerCompleted=false;
    /**
     * Holds the id from the latest response; it stays null until the first response arrives.
     */
    private String responseId ;
    private AdHolder adHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass issues an ad request on creation, right after the parent activity has
        // finished its own setup.
        requestNativeAd();
    }



    void requestNativeAd() {
        TapsellPlus.requestNativeAd(
                /* Activity    */ this,
                /* Zone Id     */ "YOUR_TAPSELL_ZONE_ID",
                /* Ad Request Callbacks */ new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        // Activity.isDestroyed only exists from API 17, so older devices skip the
                        // check and always go on to show the ad.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && adClass.this.isDestroyed())
                            return;
                        Log.d("game_base_activity", "Ad Response");
                        // The id must be stored before showAd runs, because showAd reads this
                        // field rather than taking it as an argument.
                        responseId = tapsellPlusAdModel.getResponseId();
                        showAd();
                        ToastHelper.showDefault(getBaseContext(),"u response true");
                        isBannerCompleted=true;
                    }

                    @Override
                    public void error(String message) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && adClass.this.isDestroyed())
                            return;
                        Log.e("error","u"+message);
                        // Each failed request issues another request straight away, with no delay
                        // or retry limit in this class.
                        requestNativeAd();
                        ToastHelper.showDefault(getBaseContext(),message);
                    }

                });
    }

    private void showAd() {
        TapsellPlus.showNativeAd(
                this,
                responseId,
                adHolder,
                new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);
                        Log.d("game_base_activity", "Ad Open");
                    }


                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);
                        Log.e("onError", tapsellPlusErrorModel.toString());
                        // A failure while showing also restarts the whole request, so a new
                        // response id replaces the old one.
                        requestNativeAd();
                    }
                }
        );
    }




    private void destroyAd() {
        TapsellPlus.destroyNativeBanner(this, responseId);

    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy so the activity is still valid when the banner
        // is destroyed.
        destroyAd();
        super.onDestroy();
    }
}
