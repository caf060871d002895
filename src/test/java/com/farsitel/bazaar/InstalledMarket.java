package com.farsitel.bazaar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Robolectric;

/**
 * Installs the stand-in market app as the host would: its package, in a version that has the
 * login check service, and its service behind the binds of the login check, the update check
 * and the current market's billing (each bind an Intent of action and package, as the callers
 * build it).
 */
public final class InstalledMarket {

    private InstalledMarket() {
    }

    public static void install(Application app) {
        String marketPackage = MarketsHelper.getMarketNamespace(MarketsHelper.getCurrentMarket());
        PackageInfo info = new PackageInfo();
        info.packageName = marketPackage;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = marketPackage;
        // CafebazaarLoginCheckServiceConnection.isServiceSupported needs 605000 or later
        info.versionCode = 800000;
        shadowOf(app.getPackageManager()).installPackage(info);

        StandInMarketService service = Robolectric.setupService(StandInMarketService.class);
        ComponentName component = new ComponentName(marketPackage, StandInMarketService.class.getName());
        String[] actions = {StandInMarketService.LOGIN_CHECK_ACTION, StandInMarketService.UPDATE_CHECK_ACTION,
                MarketsHelper.getMarketBillingServiceAction(MarketsHelper.getCurrentMarket())};
        for (String action : actions) {
            Intent bind = new Intent(action).setPackage(marketPackage);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.onBind(bind));
        }
    }

    /** The market installed with its user logged in; its billing the stand-in's unless one is given. */
    public static void installLoggedIn(Application app, IInAppBillingService.Stub billing) {
        install(app);
        bind(app, StandInMarketService.LOGIN_CHECK_ACTION, new ILoginCheckService.Stub() {
            @Override
            public boolean isLoggedIn() {
                return true;
            }
        });
        if (billing != null) {
            bind(app, MarketsHelper.getMarketBillingServiceAction(MarketsHelper.getCurrentMarket()), billing);
        }
    }

    /** Puts a test's own answer behind one of the installed market's binds. */
    public static void bind(Application app, String action, IBinder binder) {
        String marketPackage = MarketsHelper.getMarketNamespace(MarketsHelper.getCurrentMarket());
        Intent intent = new Intent(action).setPackage(marketPackage);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(marketPackage, StandInMarketService.class.getName()), binder);
    }
}
