/*
 * Maps each supported app market to its billing bind action, its installed package name, a fixed
 * identifier string and a localized display name, and launches that market's rating or login
 * screen through intents. Every lookup switches on the Markets enum, and the intent launchers use
 * getMarketNamespace to pin the intent to the market's package. getCurrentMarket picks the market
 * that the no-argument overloads act on. getApplicationID supplies the package id placed in every
 * rating URI.
 */
package com.altavik.game.util.InAppBilling;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.altavik.zabankouchoulou.R;

public class MarketsHelper {

    /**
     * Intent actions used to bind each market's in-app billing service;
     * getMarketBillingServiceAction returns one per market.
     */
    static final String BAZAAR_SERVICE_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    static final String PLAY_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String CANDO_SERVICE_ACTION = "com.ada.market.service.payment.BIND";
    static final String IRAN_APPS_SERVICE_ACTION = "ir.tgbs.iranapps.billing.InAppBillingService.BIND";
    static final String MYKET_SERVICE_ACTION = "ir.mservices.market.InAppBillingService.BIND";
    static final String AVAL_MARKET_SERVICE_ACTION = "com.hrm.android.market.billing.InAppBillingService.BIND";

    /**
     * Package names of the market apps, used both to target intents and to test installation with
     * PackageManager.
     */
    static final String BAZAAR_NAMESPACE = "com.farsitel.bazaar";
    static final String PLAY_NAMESPACE = "com.android.vending";
    static final String CANDO_NAMESPACE = "com.ada.market";
    static final String IRAN_APPS_NAMESPACE = "ir.tgbs.android.iranapp";
    static final String MYKET_NAMESPACE = "ir.mservices.market";
    static final String AVAL_MARKET_NAMESPACE = "com.hrm.android.market";

    /**
     * Fixed identifier strings returned by getMarketName; they need not equal the enum constant
     * names, e.g. GOOGLE_PLAY_STORE maps to PLAY_NAME.
     */
    static final String BAZAAR_NAME = "CAFE_BAZAAR";
    static final String PLAY_NAME = "GOOGLE_PLAY";
    static final String CANDO_NAME = "CANDO";
    static final String IRAN_APPS_NAME = "IRAN_APPS";
    static final String MYKET_NAME = "MYKET";
    static final String AVAL_MARKET = "AVAL_MARKET";

    /**
     * Each constant's value equals its declaration position, 0 through 5, so getValue and ordinal
     * agree while the order is kept.
     */
    public enum Markets {
        GOOGLE_PLAY_STORE(0),
        CAFE_BAZAAR(1),
        CANDO(2),
        IRAN_APPS(3),
        MYKET(4),
        AVAL_MARKET(5);

        int value;

        Markets(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Every current constant has a case, so the trailing return is reached only by a constant
     * added later without one; a null market throws NullPointerException when the switch runs.
     */
    public static String getMarketName(Markets market){
        switch (market){
            case GOOGLE_PLAY_STORE:
                return PLAY_NAME;
            case CAFE_BAZAAR:
                return BAZAAR_NAME;
            case CANDO:
                return CANDO_NAME;
            case IRAN_APPS:
                return IRAN_APPS_NAME;
            case MYKET:
                return MYKET_NAME;
            case AVAL_MARKET:
                return AVAL_MARKET;
        }

        return "";
    }

    /**
     * Resolves the name from the app's string resources, so the text follows the device locale and
     * needs a live Context.
     */
    public static String getMarketPersianName(Context context, Markets market){
        switch (market){
            case GOOGLE_PLAY_STORE:
                return context.getString(R.string.playstore_name);
            case CAFE_BAZAAR:
                return context.getString(R.string.cafebazaar_name);
            case CANDO:
                return context.getString(R.string.cando_name);
            case IRAN_APPS:
                return context.getString(R.string.iranapp_name);
            case MYKET:
                return context.getString(R.string.myket_name);
            case AVAL_MARKET:
                return context.getString(R.string.avalmarket_name);
        }

        return "";
    }

    /**
     * Indexes values() by position, so it returns CAFE_BAZAAR, the constant at index 1; reordering
     * the enum changes which market the no-argument overloads use.
     */
    public static Markets getCurrentMarket(){
        return Markets.values()[1];
    }

    public static String getMarketBillingServiceAction(Markets market){
        switch (market){
            case CAFE_BAZAAR:
                return BAZAAR_SERVICE_ACTION;
            case GOOGLE_PLAY_STORE:
                return PLAY_SERVICE_ACTION;
            case CANDO:
                return CANDO_SERVICE_ACTION;
            case IRAN_APPS:
                return IRAN_APPS_SERVICE_ACTION;
            case MYKET:
                return MYKET_SERVICE_ACTION;
            case AVAL_MARKET:
                return AVAL_MARKET_SERVICE_ACTION;
        }

        return "";
    }

    public static String getMarketNamespace(Markets market){
        switch (market){
            case CAFE_BAZAAR:
                return BAZAAR_NAMESPACE;
            case GOOGLE_PLAY_STORE:
                return PLAY_NAMESPACE;
            case CANDO:
                return CANDO_NAMESPACE;
            case IRAN_APPS:
                return IRAN_APPS_NAMESPACE;
            case MYKET:
                return MYKET_NAMESPACE;
            case AVAL_MARKET:
                return AVAL_MARKET_NAMESPACE;
        }

        return "";
    }

    /**
     * Builds a market-specific URI carrying getApplicationID and starts it as an activity; markets
     * with no case here, such as GOOGLE_PLAY_STORE, start nothing. startActivity throws if no
     * installed app handles the intent, and only the IRAN_APPS branch catches that.
     */
    public static void openVotePage(Context context, Markets market){
        switch (market){
            case CAFE_BAZAAR:
                String str = "bazaar://details?id=" + getApplicationID();
                // Uses ACTION_EDIT rather than ACTION_VIEW for this market's details URI,
                // restricted to its package.
                Intent intentBazaar = new Intent(Intent.ACTION_EDIT);
                intentBazaar.setData(Uri.parse(str));
                intentBazaar.setPackage(getMarketNamespace(market));
                context.startActivity(intentBazaar);
                break;
            case CANDO:
                String candoIntentStr = "cando://leave-review?id=" + getApplicationID();
                Intent candoIntent = new Intent(Intent.ACTION_VIEW);
                candoIntent.setData(Uri.parse(candoIntentStr));
                candoIntent.setPackage(getMarketNamespace(market));
                context.startActivity(candoIntent);
                break;
            case IRAN_APPS:
                // Two URIs share the same path and query: the custom scheme is tried first and the
                // http form is the fallback.
                String iranAppsUri = "iranapps://app/" + getApplicationID() + "?a= &r=5";
                String iranAppsUriWeb = "http://iranapps.ir/app/" + getApplicationID() + "?a= &r=5";
                try {
                    Intent iranAppsIntent = new Intent(Intent.ACTION_VIEW);
                    iranAppsIntent.setPackage(getMarketNamespace(market));
                    iranAppsIntent.setData(Uri.parse(iranAppsUri));
                    context.startActivity(iranAppsIntent);
                }
                catch (Exception e){
                    Intent iranAppsIntent = new Intent(Intent.ACTION_VIEW);
                    iranAppsIntent.setPackage(getMarketNamespace(market));
                    iranAppsIntent.setData(Uri.parse(iranAppsUriWeb));
                    context.startActivity(iranAppsIntent);
                }
                break;
            case MYKET:
                // This intent sets no package, so Android resolves it against any app that handles
                // the myket scheme.
                String url = "myket://comment/#Intent;scheme=comment;package="+ getApplicationID() +";end";
                Intent myketIntent = new Intent();
                myketIntent.setAction(Intent.ACTION_VIEW);
                myketIntent.setData(Uri.parse(url));
                context.startActivity(myketIntent);
                break;
            case AVAL_MARKET:
                String avalUrl = "market://rate?id=" + getApplicationID() + "|Intent.ACTION_VIEW|com.hrm.android.market^com.hrm.android.market.main.view.RateActivity";
                // No action is set here; the pipe-separated text is all part of the URI data
                // string passed to Uri.parse.
                Intent avalIntent = new Intent();
                avalIntent.setData(Uri.parse(avalUrl));
                context.startActivity(avalIntent);
                break;
        }
    }

    /**
     * Only CAFE_BAZAAR has a login screen; every other market leaves this method without doing
     * anything.
     */
    public static void openLoginPage(Context context, Markets market){
        switch (market){
            case CAFE_BAZAAR:
                Intent intentBazaar = new Intent(Intent.ACTION_VIEW);
                intentBazaar.setData(Uri.parse("bazaar://login"));
                intentBazaar.setPackage(getMarketNamespace(market));
                context.startActivity(intentBazaar);
                break;
        }
    }

    /**
     * Same as the two-argument overload but always acts on getCurrentMarket.
     */
    public static void openLoginPage(Context context){
        switch (getCurrentMarket()){
            case CAFE_BAZAAR:
                Intent intentBazaar = new Intent(Intent.ACTION_VIEW);
                intentBazaar.setData(Uri.parse("bazaar://login"));
                intentBazaar.setPackage(getMarketNamespace(getCurrentMarket()));
                context.startActivity(intentBazaar);
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false; success means the market's package is present on the device.
     */
    public static boolean isMarketInstalled(Context context, Markets market){
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(getMarketNamespace(market), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }

        return true;
    }

    /**
     * Applies the same package check to getCurrentMarket.
     */
    public static boolean isMarketInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(getMarketNamespace(getCurrentMarket()), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }

        return true;
    }

    /**
     * Returned as a literal package id and embedded in every rating URI built by openVotePage.
     */
    public static String getApplicationID(){
        return "com.altavik.zabankouchoulou";
    }
}
