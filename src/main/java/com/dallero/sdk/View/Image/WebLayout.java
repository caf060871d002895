/*
 * Shows an ad page in one rounded web view, centered and sized from the screen and the session's
 * display settings. The constructor creates the web view, sizes and adds it, makes touches give it
 * focus, applies web settings, and loads either a cached file for the ad's asset or the ad's
 * remote URL. A WebLayoutClient built during that setup handles link clicks and page-finish
 * events. The public setters pass the finish listener, parent activity and completion flag on to
 * that client. If the web view cannot be created, setup stops at once, so layout, settings and the
 * client are all skipped.
 */
package com.dallero.sdk.View.Image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.Defined.RoundedWebView;
import com.dallero.sdk.utils.FileUtils;
import com.dallero.sdk.utils.ErrorLogger;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.core.AdSession;
import com.dallero.sdk.data.model.AdData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebLayout extends RelativeLayout {
    private int width = 0, height = 0;
    private int orientation = 0;
    private Context context;
    private WebFinishListener finishListener;
    /**
     * Starts true and is only changed through setCompleted, which also passes the value to the
     * client.
     */
    private boolean completed = true;
    private RoundedWebView webView;
    private RelativeLayout.LayoutParams layoutParams;
    private String logTag = "WebLayout";
    private Activity parentActivity;
    private WebLayoutClient webClient;
    private AdData adData;
    private AdSession adSession;
    private long startTime;

    public WebLayout(Context context, AttributeSet attrs, int orientation
            , AdData adData, AdSession adSession) {
        this(context, attrs, 0, orientation, adData, adSession);
    }

    public WebLayout(Context context, int orientation, AdData adData, AdSession adSession) {
        this(context, null, orientation, adData, adSession);
    }

    public WebLayout(Context context, AttributeSet attrs, int defStyleAttr,
                     int orientation
            , AdData adData, AdSession adSession) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.orientation = orientation;
        this.adData = adData;
        this.adSession = adSession;
        // The session's start time is read before initWebView runs, so adSession must be non-null
        // even when the web view later fails to build.
        this.startTime = adSession.getStartTime();
        initWebView();
    }

    /**
     * Reads the whole stream as text, line by line, and appends a newline after every line,
     * including the last. It closes the reader when done, which closes the stream too. An empty
     * stream gives "".
     */
    public static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line = "";
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    private void initWebView() {
        try {
            this.webView = new RoundedWebView(context);
        } catch (Exception e) {
            // Any failure is reported as an internal error and stops the setup, since there is no
            // web view to lay out. A failure whose message mentions "webview" also closes the parent
            // activity, when one is set.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                adSession.reportResult(ADResultListener.ADResult.internalError);
                if (parentActivity != null)
                    parentActivity.finish();
            } else {
                ErrorLogger.log(context, e, logTag, "initWebView");
                adSession.reportResult(ADResultListener.ADResult.internalError);
            }
            return;
        }
        // The order is required: layoutWebView fills layoutParams, setupTouch passes them to
        // addView, and configureWebView then loads content into the attached view.
        layoutWebView();
        setupTouch();
        configureWebView();
    }

    private void layoutWebView() {
        getSize();
        // Existing params on the web view are reused so that any rules already on them are kept.
        // When there are none, new params are made with the computed size.
        layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        // These two rules center the web view in this layout, which matters when it is smaller
        // than the screen.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        webView.setLayoutParams(layoutParams);
        webView.requestLayout();
    }

    private void getSize() {
        float width = com.dallero.sdk.View.helper.DisplayUtils.getScreenWidth(context);
        int height = com.dallero.sdk.View.helper.DisplayUtils.getScreenHeight(context);
        // A framed 16:9 size is used only in display mode 0 when not full screen. For example, a
        // 1080x1920 portrait screen gives width 864 (1080*0.8) and height 864*16/9 = 1536.
        if (adSession.getSettings().getDisplayMode() == 0 &&
                !adSession.getSettings().isFullScreen()) {
            // A ratio above 1 means the screen is wider than tall. For example, 1920x1080 gives
            // height 864, then width 864*16/9 = 1536.
            if (width / (float) height > 1) {
                //landscape
                this.height = (int) (height * 0.8f);
                this.width = this.height * 16 / 9;
            } else {
                //portrait
                this.width = (int) (width * 0.8f);
                this.height = this.width * 16 / 9;
            }
        } else {
            // In any other mode the web view takes the full screen width and height.
            this.width = (int) (width);
            this.height = height;
        }
    }

    private void setupTouch() {
        this.addView(this.webView, layoutParams);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                // On press or release the web view takes focus back if it lost it. Returning false
                // lets the web view still handle the touch itself.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }

                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Above KitKat a hardware layer is used. On KitKat and below a software layer is used, and
        // below JELLY_BEAN_MR2 the render priority is also set high.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLightTouchEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        // The app cache lives in the app-private "ADWATCH" directory.
        String appCachePath = context.getDir("ADWATCH",
                Context.MODE_PRIVATE).getAbsolutePath();
        settings.setAppCachePath(appCachePath);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webClient = new WebLayoutClient(context, adData, adSession);

        // The client is attached before loadUrl so the first page's link and finish events already
        // go through it.
        webView.setWebViewClient(webClient.createWebViewClient());
        // With no ad data passed in, it is taken from the context, which must then be an ADView,
        // and after that from the session. It must end up non-null, since getAssetId is called on
        // it next.
        if (adData == null) {
            adData = ((ADView) context).getMyObject();
            if (adData == null)
                adData = adSession.getAdData();
        }
        // The cache file is looked up by asset id in the "cache" folder. If it exists, its text is
        // logged at level 4 and the page loads from the file; otherwise it loads the ad's URL.
        File imageFile = FileUtils.getCacheFile(context, "cache", String.valueOf(adData.getAssetId()));
        String url;
        if (imageFile != null) {
            try {
                InputStream in = new FileInputStream(imageFile);
                String layout = readStream(in);
                Logger.logWithLevel(layout, 4);
            } catch (FileNotFoundException e) {
                ErrorLogger.log(context, e, logTag, "loadWebLayout");
            } catch (Exception e) {
                ErrorLogger.log(context, e, logTag, "loadWebLayout");
            }
            Logger.log("Cached Web Image");

            url = "file:///" + imageFile.getAbsolutePath();
        } else {
            url = adData.getUrl();
        }
        Logger.logWithLevel(url, 4);

        // Any load failure reports internalError to the session and is logged, and the view stays
        // in place.
        try {
            webView.loadUrl(url);
        } catch (NullPointerException e) {
            this.adSession.reportResult(ADResultListener.ADResult.internalError);
            ErrorLogger.log(context, e, logTag, "loadWebLayout");
            e.printStackTrace();
        } catch (Exception e) {
            ErrorLogger.log(context, e, logTag, "loadWebLayout");
            this.adSession.reportResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the size from the current screen and settings and applies it again. It does
     * nothing if the web view was never created.
     */
    public void relayout() {
        if (webView != null)
            layoutWebView();
    }

    public int getOrienataion() {
        return orientation;
    }

    /**
     * The client uses this flag to choose which video close result to report when the finish link
     * arrives.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
        if (webClient != null)
            webClient.setFullViewShown(completed);
    }

    /**
     * webClient is set by configureWebView during construction unless the web view could not be
     * built, so these setters can be used right after the constructor.
     */
    public void setOnWebFinishListener(WebFinishListener finishListener) {
        if (webClient != null)
            webClient.setFinishListener(finishListener);
        this.finishListener = finishListener;
    }

    /**
     * The client finishes this activity after a click or finish link, and initWebView finishes it
     * on a "webview" failure if it is already set.
     */
    public void setParentActivity(Activity parentActivity) {
        if (webClient != null)
            webClient.setActivity(parentActivity);
        this.parentActivity = parentActivity;
    }
}
