/*
 * Sets up process-wide services when the app starts: multidex when the base context is attached,
 * then AppMetrica analytics with a user profile, a per-process WebView data directory, Tapsell
 * Plus ads, the default uncaught-exception handler and Firebase, in that order. Crashes reach
 * logException through the ExceptionLogger built in the constructor, which skips six common
 * exception types and saves the rest through DataBaseTools. On termination it calls
 * GamePackageManager.resetFreePlayToStartFromMax before the base class runs.
 */
package com.altavik.zabankouchoulou.ui;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.altavik.game.exception.ExceptionLogger;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

public class GameApplication extends Application implements ExceptionLogger.IExceptionLogger {

    public static final String BUILD_TYPE_TAG = "BUILD_TYPE";

    public static final String VERSION_CODE_TAG = "VERSION_CODE";

    public static final String MARKET_TAG = "Market";

    public static final String ADVERTISEMENT_CHANNEL = "Ad_Channel";

    public static final String APPMETRICA_API_KEY = "YOUR_APPMETRICA_API_KEY";


    /**
     * Built with this application, which implements IExceptionLogger, so once it is the default
     * handler, uncaught exceptions come back to logException.
     */
    private com.altavik.game.exception.ExceptionLogger mExceptionLogger;

    public GameApplication() {
        super();
        mExceptionLogger = new ExceptionLogger(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext so that classes in secondary dex files
        // can be loaded before onCreate and the rest of startup run.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        GamePackageManager.resetFreePlayToStartFromMax(this);
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializeAppMetrica();

        // Each extra process needs its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Exceptions are swallowed so startup goes on; setDataDirectorySuffix throws if a
            // WebView was already created in this process.
            try {
                String processName = Application.getProcessName();
                String packageName = getPackageName();
                // Only extra processes get a suffix, named after the process; the main process,
                // whose name equals the package name, keeps the default directory.
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception ignore) {
            }
        }

        TapsellPlus.initialize(GameApplication.this, "YOUR_TAPSELL_APP_KEY", new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks adNetworks) {
                Log.d("video", "initialize is ok");
                Log.d("onInitializeSuccess", adNetworks.name());
            }

            @Override
            public void onInitializeFailed(AdNetworks adNetworks, AdNetworkError adNetworkError) {
                Log.d("video", "initialize has error");
                Log.e("onInitializeFailed", "ad network: " + adNetworks.name() + ", error: " + adNetworkError.getErrorMessage());
            }
        });
        // Installed after analytics and ad setup, so a crash thrown earlier in onCreate does not
        // reach mExceptionLogger.
        Thread.setDefaultUncaughtExceptionHandler(mExceptionLogger);
        FirebaseApp.initializeApp(this);
    }

    @Override
    public void logException(Thread t, Throwable e) {
        // OutOfMemoryError, SecurityException, NegativeArraySizeException,
        // ArrayIndexOutOfBoundsException, NullPointerException and IllegalStateException are
        // dropped without saving; any other throwable is stored with its thread.
        if (e instanceof OutOfMemoryError || e instanceof SecurityException ||
                e instanceof NegativeArraySizeException || e instanceof ArrayIndexOutOfBoundsException ||
                e instanceof NullPointerException || e instanceof IllegalStateException)
            return;
        DataBaseTools.ErrorLogTools.saveException(getApplicationContext(), t, e);
    }

    void initializeAppMetrica() {
        // AppMetrica treats the session timeout as seconds, so a session ends after 30 seconds in
        // the background.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(APPMETRICA_API_KEY)
                .withSessionTimeout(30)
                .build();
        YandexMetrica.activate(
                getApplicationContext(),
                config
        );
        YandexMetrica.enableActivityAutoTracking(this);
        // The profile records the current market's name, and the ad channel always as the number
        // 0.
        YandexMetrica.reportUserProfile(
                UserProfile.newBuilder()
                        .apply(Attribute.customString(GameApplication.MARKET_TAG).withValue(MarketsHelper.getMarketName(MarketsHelper.getCurrentMarket())))
                        .apply(Attribute.customNumber(GameApplication.ADVERTISEMENT_CHANNEL).withValue(0))
                        .build()
        );
    }

    void getCheshmakId() {
    }
}
