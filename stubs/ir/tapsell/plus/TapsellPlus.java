// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus), which is not served by Maven Central.
// It serves a blank ad with no network: a request answers with a new response id, a show of a
// held id answers opened (a rewarded video then rewarded and closed, in that order), and a show
// of an unknown id answers through the error path. Like the SDK's own callbacks, every answer
// is posted to the main looper, never given inside the call.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class TapsellPlus {

    // response id -> the ad's blank view (standard banners only, else null); an id stays held
    // until it is shown (rewarded video) or destroyed (native ad, banner)
    private static final Map<String, View> heldAds = new LinkedHashMap<>();

    private static int nextResponseId = 1;

    public static void initialize(Context context, String appKey, final TapsellPlusInitListener listener) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializeSuccess(AdNetworks.TAPSELL);
            }
        });
    }

    public static void requestRewardedVideoAd(Activity activity, String zoneId, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void showRewardedVideoAd(Activity activity, final String responseId, final AdShowListener listener) {
        if (!heldAds.containsKey(responseId)) {
            postError(responseId, listener);
            return;
        }
        // a rewarded video is watched once
        heldAds.remove(responseId);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                TapsellPlusAdModel ad = new TapsellPlusAdModel(responseId);
                listener.onOpened(ad);
                listener.onRewarded(ad);
                listener.onClosed(ad);
            }
        });
    }

    public static void requestNativeAd(Activity activity, String zoneId, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void showNativeAd(Activity activity, String responseId, AdHolder adHolder, AdShowListener listener) {
        if (!heldAds.containsKey(responseId)) {
            postError(responseId, listener);
            return;
        }
        postOpened(responseId, listener);
    }

    public static void destroyNativeBanner(Activity activity, String responseId) {
        heldAds.remove(responseId);
    }

    public static void requestStandardBannerAd(Activity activity, String zoneId,
                                               TapsellPlusBannerType bannerType, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup adContainer,
                                            AdShowListener listener) {
        if (!heldAds.containsKey(responseId) || adContainer == null) {
            postError(responseId, listener);
            return;
        }
        // the blank banner, 320 x 50 dp
        float density = activity.getResources().getDisplayMetrics().density;
        View banner = new View(activity);
        adContainer.addView(banner, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
        heldAds.put(responseId, banner);
        postOpened(responseId, listener);
    }

    public static void destroyStandardBanner(Activity activity, String responseId, ViewGroup adContainer) {
        View banner = heldAds.remove(responseId);
        if (banner != null && adContainer != null) {
            adContainer.removeView(banner);
        }
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static void request(String zoneId, final AdRequestCallback callback) {
        final String responseId = zoneId + "-" + nextResponseId++;
        heldAds.put(responseId, null);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.response(new TapsellPlusAdModel(responseId));
            }
        });
    }

    private static void postOpened(final String responseId, final AdShowListener listener) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(new TapsellPlusAdModel(responseId));
            }
        });
    }

    private static void postError(final String responseId, final AdShowListener listener) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new TapsellPlusErrorModel(responseId, "no ad for this response id"));
            }
        });
    }
}
