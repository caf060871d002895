/*
 * Robolectric tests of three ad paths: a Dallero ad loaded and shown through DalleroAdHolder, then
 * driven inside ADView's WebView until it closes; StandardBannerTapselHelper given a second
 * request while its first is still out; and an adClass subclass reaching its banner-completed
 * flag. Each test builds its own activity and steps the main looper by hand, so posted work runs
 * only where a test idles or runs a task.
 */
package com.altavik.game.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.webkit.WebViewClient;

import com.altavik.game.ui.activity.adClass;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;
import com.dallero.sdk.ADView.ADUtils.ADResultListener.ADResult;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.Image.WebLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** adClass is abstract and no screen of the app extends it. */
    public static class NativeAdActivity extends adClass {
    }

    @Test
    public void dalleroAdShowsInWebLayoutAndReportsViewAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DalleroAdHolder holder = new DalleroAdHolder(activity);
        final String[] adId = new String[1];
        // The load callback passes the ad id out through a one-element array, because a lambda can
        // capture only effectively final locals; the idle that follows runs the posted load, so
        // adId[0] is set before showAd reads it.
        holder.loadAd(id -> adId[0] = id);
        shadowOf(getMainLooper()).idle();
        final List<ADResult> results = new ArrayList<>();
        holder.showAd(adId[0], (result, resultData) -> results.add(result));

        // showAd opens ADView by intent, and Robolectric does not start activities on its own, so
        // the test takes that intent and builds ADView from it.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        ADView adView = Robolectric.buildActivity(ADView.class, shown).setup().get();
        ViewGroup content = adView.findViewById(android.R.id.content);
        WebView webView = (WebView) ((WebLayout) content.getChildAt(0)).getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Finishing the page reports adViewCompletely, and the "intent:finish" link then reports
        // adImageClosed and finishes ADView; the list must hold exactly these two results, in this
        // order.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "intent:finish");
        assertEquals(Arrays.asList(ADResult.adViewCompletely, ADResult.adImageClosed), results);
        assertTrue(adView.isFinishing());
    }

    @Test
    public void aSecondBannerRequestWhileTheFirstIsOutShowsOnlyTheNewestBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        StandardBannerTapselHelper banner = new StandardBannerTapselHelper();
        // With a delay of 0 the request is only posted, and runOneTask sends it. The second call
        // raises requestSerial, so the first answer's serial no longer matches and it returns
        // without showing; the container must end with one child, not two.
        banner.requsetTapsellBannerAd(activity, container, 0);
        // the first request goes out; the screen resumes again before its answer comes
        shadowOf(getMainLooper()).runOneTask();
        banner.requsetTapsellBannerAd(activity, container, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void adClassShowsItsNativeAd() {
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        // Idling lets posted start-up work finish before isBannerCompleted is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isBannerCompleted);
    }
}
