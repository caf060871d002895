// Stand-in for the market app's services (the market is an installed app, not a library): one
// plain Service that answers the login check, update check and in-app billing binds. Its user
// is logged out, it offers no update, and every billing query is answered unpaid: billing is
// supported, there are no purchases and no product details, and a buy intent is refused.
package com.farsitel.bazaar;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class StandInMarketService extends Service {

    public static final String LOGIN_CHECK_ACTION = "com.farsitel.bazaar.service.LoginCheckService.BIND";
    public static final String UPDATE_CHECK_ACTION = "com.farsitel.bazaar.service.UpdateCheckService.BIND";

    // response codes of in-app billing version 3
    static final int RESULT_OK = 0;
    // the code a logged-out market answers a purchase with (BillingActivity shows the login
    // dialog for it)
    static final int RESULT_LOGIN_NEEDED = 6;

    private final ILoginCheckService.Stub loginCheck = new ILoginCheckService.Stub() {
        @Override
        public boolean isLoggedIn() {
            return false;
        }
    };

    private final IUpdateCheckService.Stub updateCheck = new IUpdateCheckService.Stub() {
        @Override
        public long getVersionCode(String packageName) {
            return -1;
        }
    };

    private final IInAppBillingService.Stub billing = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", RESULT_LOGIN_NEEDED);
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return reply;
        }
    };

    /**
     * The login and update checks by their bind actions; any other bind is a billing bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (LOGIN_CHECK_ACTION.equals(action)) {
            return loginCheck;
        }
        if (UPDATE_CHECK_ACTION.equals(action)) {
            return updateCheck;
        }
        return billing;
    }
}
