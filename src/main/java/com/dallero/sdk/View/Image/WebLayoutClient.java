/*
 * Builds the WebViewClient for an ad page and turns special "intent:" links into ad actions and
 * results. Click links record the click, log stats, report the session and the click, run the ad's
 * action and finish the activity. The finish link reports a close result chosen by ad type and
 * fullViewShown, then finishes the activity. When a page finishes, the listener is notified and
 * image ads (type 0) record a complete view. The activity, finish listener and fullViewShown are
 * set by the owner after construction.
 */
package com.dallero.sdk.View.Image;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.data.client.BaseClient;
import com.dallero.sdk.utils.StatsTracker;
import com.dallero.sdk.View.helper.AdActionHandler;
import com.dallero.sdk.View.helper.ViewTracker;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.core.AdSession;
import com.dallero.sdk.data.model.AdData;

public class WebLayoutClient extends BaseClient{
    private WebFinishListener finishListener;
    private boolean fullViewShown = false;
    private Context context;
    private Activity activity;
    private AdData adData;
    private AdSession adSession;
    private long startTime;

    public WebLayoutClient(Context context, AdData adData, AdSession adSession) {
        this.context = context;
        this.adData = adData;
        this.adSession = adSession;
        // The session's start time is copied once and used as the key for all stats and session
        // reports from this client.
        this.startTime = adSession.getStartTime();
    }

    public void setFullViewShown(boolean shown) {
        fullViewShown = shown;
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            // Newer platform versions call the request overload and older ones call the string
            // overload, so both go to handleUrl and behave the same.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            private boolean handleUrl(String url) {
                // These five prefixes count as ad clicks. The activity must already be set through
                // setActivity, since it is used with no null check.
                if (url.startsWith("intent:market-url") || url.startsWith("intent:public-url") ||
                        url.startsWith("intent:direct-download")
                        || url.startsWith("intent:sms") || url.startsWith("intent:call")) {
                    ViewTracker.recordClick(context, 1);
                    // The click count comes as a string and is parsed as an int, so it must hold a
                    // decimal integer.
                    StatsTracker.getInstance(context).getEvents().addEventWithCount(startTime, 4, 2
                            , Integer.parseInt(ViewTracker.getClickCount(context)));
                    Logger.log("url->" + url);
                    reportSession(context, startTime);
                    reportClick(context, adData);
                    AdActionHandler.performAction(activity, adData);
                    activity.finish();
                    return true;
                } else if (url.startsWith("intent:finish")) {
                    ViewTracker.recordClose(context, 1);
                    // Type 0 reports an image close. Any other type reports a video close: after
                    // full view if fullViewShown was set, otherwise on view.
                    if (adData.getType() == 0)
                        adSession.reportAdResult(ADResultListener.ADResult.adImageClosed, adData.getResultData());
                    else {
                        if (fullViewShown)
                            adSession.reportAdResult(ADResultListener.ADResult.adVideoClosedAfterFulView, adData.getResultData());
                        else
                            adSession.reportAdResult(ADResultListener.ADResult.adVideoClosedOnView, adData.getResultData());
                    }
                    reportSession(context, startTime);
                    activity.finish();
                    return true;
                }

                // every other url is consumed as well
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (finishListener != null)
                    finishListener.onWebFinish();
                // Only image ads record a view and report adViewCompletely here, each time a page
                // finishes.
                if (adData.getType() == 0) {
                    ViewTracker.recordView(context, 1);
                    StatsTracker.getInstance(context).getEvents().addEvent(startTime, 4, 1);
                    adSession.reportAdResult(ADResultListener.ADResult.adViewCompletely, adData.getResultData());
                }
            }
        };
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFinishListener(WebFinishListener finishListener) {
        this.finishListener = finishListener;
    }

}
