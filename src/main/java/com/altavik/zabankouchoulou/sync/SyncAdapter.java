package com.altavik.zabankouchoulou.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.altavik.game.enumeration.ServerUpdateState;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.util.SSDJsonObjectRequest;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Posts the time of the last sync to the update URL and hands the reply to SyncData, which updates
 * the package and word tables.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private final String TAG = "sync";
    // the authority for the sync adapter's content provider
    public static final String AUTHORITY = "com.altavik.zabankouchoulou.Provider";
    // an account type, in the form of a domain name
    public static final String ACCOUNT_TYPE = "zabankouchoulou.altavik.com";
    // the account name
    public static final String ACCOUNT = "zabankouchoulou_account";
    // key of the last sync time in the request
    static final String SYNC_TIME_KEY = "synctime";
    Context mContext;
    ContentResolver mContentResolver;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        /*
        * If your app uses a content resolver, get an instance of it
        * from the incoming Context
        */
        mContentResolver = context.getContentResolver();
        mContext = context;
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        /*
         * If your app uses a content resolver, get an instance of it
         * from the incoming Context
         */
        mContentResolver = context.getContentResolver();
        mContext = context;
    }

    /**
     * Adds the sync account when it is missing. addAccountExplicitly returns false when the account
     * already exists, so the existing account is looked up then; null means neither worked.
     */
    public static Account CreateSyncAccount(Context context) {
        // Create the account type and default account
        Account newAccount = new Account(
                ACCOUNT, ACCOUNT_TYPE);
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        Context.ACCOUNT_SERVICE);
        /*
         * Add the account and account type, no password or user data
         * If successful, return the Account object, otherwise return null.
         */
        if (accountManager.addAccountExplicitly(newAccount, null, null)
                || Arrays.asList(accountManager.getAccountsByType(ACCOUNT_TYPE)).contains(newAccount)) {
            return newAccount;
        } else {
            return null;
        }
    }

    public static void syncImmediately(Context context) {

        Bundle bundle = new Bundle();
        // EXPEDITED and MANUAL make the sync start at once, ignoring backoff and the auto-sync
        // setting.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(SyncAdapter.CreateSyncAccount(context), SyncAdapter.AUTHORITY, bundle);
    }

    public static void syncAutomatically(Context context) {
        Account account = CreateSyncAccount(context);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.setSyncAutomatically(account, SyncAdapter.AUTHORITY, true);
    }

    /**
     * poolFreshensSeconds is the interval between runs, in seconds.
     */
    public static void addPeriodicSync(Context context, long poolFreshensSeconds) {
        Account account = CreateSyncAccount(context);
        ContentResolver.addPeriodicSync(account, SyncAdapter.AUTHORITY, null, poolFreshensSeconds);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // SyncData saves the synctime from each accepted reply; that value is sent back here in
        // the next request.
        long updateDate = SharedPreferencesTools.getUpdateDate(mContext);

        // setup the url
        String requestUrl = getContext().getResources().getString(R.string.update_packages_url);

        // setup input json
        final JSONObject jDeviceInfo = new JSONObject();

        try {
            // put with a long value can only fail for a null key, so this catch is not reached.
            jDeviceInfo.put(SYNC_TIME_KEY, updateDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> successListener =
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // syncTables returns true once the reply carries a non-zero synctime and
                        // its changes were applied, which marks the update UNAVAILABLE; a null
                        // reply, a missing synctime or a failed batch leaves it AVAILABLE.
                        if (SyncData.syncTables(mContext, mContentResolver, response)) {
                            SharedPreferencesTools.saveServerUpdateState(mContext, ServerUpdateState.UNAVAILABLE);

                        } else {
                            SharedPreferencesTools.saveServerUpdateState(mContext, ServerUpdateState.AVAILABLE);
                        }
                    }
                };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error also leaves the update marked AVAILABLE.
                SharedPreferencesTools.saveServerUpdateState(mContext, ServerUpdateState.AVAILABLE);
            }
        };
        SSDJsonObjectRequest jsObjRequest = new SSDJsonObjectRequest(
                Request.Method.POST, requestUrl, jDeviceInfo, successListener,
                errorListener);

        // A queue for this run only, stopped once its one request has finished.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
            @Override
            public void onRequestFinished(Request<JSONObject> request) {
                queue.stop();
            }
        });
        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);

    }
}
