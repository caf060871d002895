/*
 * Shows a loading screen as a full-size web view that loads the theme's loading page, from a
 * cached file when one exists. The constructor creates the views and sets up the web view, builds
 * layout params, adds the web view and then loads content, attaching a WebViewClient right after
 * the load call. That client lets the web view follow links itself and cancels any load that hits
 * an SSL error. The background color comes from the theme.
 */
package com.dallero.sdk.View.Video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.View.Defined.CustomTextView;
import com.dallero.sdk.View.helper.LayoutSizer;
import com.dallero.sdk.utils.CacheFileHelper;
import com.dallero.sdk.utils.theme.ThemeConfig;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.data.model.AdData;

import java.io.File;

public class LoadingView extends RelativeLayout {

    private RelativeLayout.LayoutParams
            thumbnailParams, footerParams, webViewParams, brandParams;
    private CustomTextView loadingText, brandText;
    private WebView webView;
    private ImageView logoView, thumbnailView;
    private LinearLayout loadingContainer;
    private ProgressBar progressBar;
    private Activity activity;
    private AdData adData;

    public LoadingView(Activity activity, AdData adData) {
        this(activity, null, adData);
    }

    public LoadingView(Activity activity, AttributeSet attrs, AdData adData) {
        this(activity, attrs, 0, adData);
    }

    public LoadingView(Activity activity, AttributeSet attrs, int defStyleAttr, AdData adData) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        this.adData = adData;

        // initViews must run first, because addWebView and loadContent both use the web view it
        // creates.
        initViews();
        initLayoutParams();
        addWebView();
        loadContent();
    }

    private void initLayoutParams() {
        createFooterParams();
        createBrandParams();
        createThumbnailParams();
        createWebViewParams();
    }

    private void initViews() {
        createLoadingBar();

        brandText = new CustomTextView(activity);
        brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        brandText.setTextColor(Color.parseColor("#333333"));
        brandText.setText("adbrand.example");

        webView = new WebView(activity);

        // Settings are applied right after the web view is created and before any URL is loaded.
        configureWebView();

        logoView = new ImageView(activity);
        logoView.setAdjustViewBounds(true);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        thumbnailView = new ImageView(activity);
        thumbnailView.setAdjustViewBounds(true);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The theme's loading background color fills this view behind the web view.
        this.setBackgroundColor(Color.parseColor(ThemeConfig.getLoadingBackgroundColor(activity)));
    }

    private void addWebView() {
        RelativeLayout.LayoutParams wvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(webView, wvParams);
    }

    private void createLoadingBar() {
        loadingContainer = new LinearLayout(activity);
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        loadingContainer.setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(activity);

        // The spinner is a square of the theme's loading bar size, centered in a vertical
        // container above the message text.
        int barSize = LayoutSizer.toPixels(activity, ThemeConfig.getLoadingBarSize(activity));
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(barSize, barSize);
        pbParams.gravity = Gravity.CENTER;

        loadingText = new CustomTextView(activity);
        loadingText.setTextColor(Color.parseColor(ThemeConfig.getLoadingTextColor(activity)));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A fixed loading message shown under the spinner.
        loadingText.setText("\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0648\u06cc\u062f\u06cc\u0648. \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        loadingText.setGravity(Gravity.CENTER);

        loadingContainer.setGravity(Gravity.CENTER);
        loadingContainer.addView(progressBar, pbParams);
        loadingContainer.addView(loadingText);
    }

    private void createFooterParams() {
        // Full width along the bottom edge, with the default margin on every side.
        footerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int brandMargin = LayoutSizer.toPixels(activity, LayoutSizer.DEFAULT_MARGIN);

        footerParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        footerParams.setMargins(brandMargin, brandMargin, brandMargin, brandMargin);
    }

    private void createBrandParams() {
        brandParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the left and top margins are set; the brand text is centered at the top.
        brandParams.leftMargin = LayoutSizer.toPixels(activity, LayoutSizer.DEFAULT_MARGIN);
        brandParams.topMargin = LayoutSizer.toPixels(activity,
                LayoutSizer.DEFAULT_MARGIN);
        brandParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        brandParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    private void createThumbnailParams() {
        // A square of the theme's thumbnail size, centered in this layout.
        int thumbSize = LayoutSizer.toPixels(activity, ThemeConfig.getThumbnailSize(activity));

        thumbnailParams = new LayoutParams(thumbSize, thumbSize);
        thumbnailParams.addRule(CENTER_HORIZONTAL, 1);
        thumbnailParams.addRule(CENTER_VERTICAL, 1);
    }

    private void createWebViewParams() {
        webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(CENTER_HORIZONTAL, 1);
        webViewParams.addRule(CENTER_VERTICAL, 1);
    }

    private void loadContent() {
        String url = ThemeConfig.getLoadingPageUrl(activity);
        // The cache is looked up by the page URL. With no file the URL loads from the network;
        // otherwise the local file's path is loaded.
        File file = CacheFileHelper.findFile(activity, url);
        if (file == null) {
            webView.loadUrl(url);
        } else
            webView.loadUrl("file:///" + file.getAbsolutePath());
        if (file != null)
            Logger.log("file:///" + file.getAbsolutePath());
        setClient();
    }

    private void setClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops a load that has an SSL error, so that page is not
                // shown.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
