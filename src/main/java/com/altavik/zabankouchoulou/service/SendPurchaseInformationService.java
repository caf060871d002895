/*
 * Gathers the package rows that are bought, priced above zero and still flagged unsent, posts them
 * as one JSON report to the purchase-information url, and flags exactly those rows sent once the
 * server answers. onStartCommand reads the rows and builds the report in one pass, keeping their
 * ids in packageIds. The response listener hands that list to markSent, while an error leaves the
 * rows for a later start. Each start uses its own Volley queue, which is stopped after its one
 * request finishes, and each path ends with stopSelf(startId).
 */
package com.altavik.zabankouchoulou.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.altavik.game.util.DeviceID;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameContract.PackageTable;
import com.altavik.zabankouchoulou.util.SSDJsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reports the bought packages that were not reported yet to the game's server and marks them
 * sent once the server has answered. Packages with no price (free or opened by activation) are
 * not purchases and are not reported.
 */
public class SendPurchaseInformationService extends Service {

    static final String TAG = "send_purchase";

    /**
     * Each call delivers a new onStartCommand, so every start makes its own query and, if rows are
     * found, its own request.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, SendPurchaseInformationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Holds the ids of the rows put into the report. markSent flags only these, so rows bought
        // while the request is in flight stay unsent for the next report.
        final ArrayList<Long> packageIds = new ArrayList<>();
        JSONObject report = new JSONObject();
        try {
            JSONArray packages = new JSONArray();
            // The projection order fixes the cursor indexes read below: 0 is _ID, 1 is SKU and 2
            // is PRICE. The arguments bind to the three ?s in turn: bought = 1, sent flag = 0,
            // price > 0.
            try (Cursor cursor = getContentResolver().query(PackageTable.CONTENT_URI,
                    new String[]{PackageTable._ID, PackageTable.PACKAGE_SKU, PackageTable.PACKAGE_PRICE},
                    PackageTable.PACKAGE_IS_BOUGHT + " = ? AND " + PackageTable.PACKAGE_SENT_FLAG + " = ? AND "
                            + PackageTable.PACKAGE_PRICE + " > ?",
                    new String[]{"1", "0", "0"}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    packageIds.add(cursor.getLong(0));
                    // Each row becomes one entry {id, sku, price}, and the finished report is
                    // {device_id, market, packages: [...]}.
                    packages.put(new JSONObject()
                            .put("id", cursor.getLong(0))
                            .put("sku", cursor.getString(1))
                            .put("price", cursor.getInt(2)));
                }
            }
            report.put("device_id", DeviceID.getID(this));
            report.put("market", MarketsHelper.getMarketName(MarketsHelper.getCurrentMarket()));
            report.put("packages", packages);
        } catch (JSONException e) {
            e.printStackTrace();
            // A report that could not be built is not sent. Emptying the ids takes the stop path
            // below, and the rows stay unsent.
            packageIds.clear();
        }

        if (packageIds.isEmpty()) {
            // stopSelf(startId) stops the service only if no later start has come in, so an
            // overlapping start keeps it running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // The callbacks and the queue use the application context, which outlives this service
        // instance.
        final Context context = getApplicationContext();
        SSDJsonObjectRequest request = new SSDJsonObjectRequest(Request.Method.POST,
                getString(R.string.send_purchase_information_url), report,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any successful answer flags the reported rows sent; the response body is
                        // not read.
                        markSent(context, packageIds);
                        stopSelf(startId);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // left unsent: the next report tries again
                Log.d(TAG, "purchase report failed: " + error);
                stopSelf(startId);
            }
        });
        // A new queue is made for each start. The finished listener stops it after its one request
        // ends, on success or error, so its worker threads do not stay behind.
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
            @Override
            public void onRequestFinished(Request<JSONObject> request) {
                queue.stop();
            }
        });
        queue.add(request);
        // If the process is killed, the service is not restarted, and unsent rows wait for the
        // next start.
        return START_NOT_STICKY;
    }

    /**
     * Sets the sent flag to 1 with one update per id, matched on _ID; an empty list changes
     * nothing. It is static so the response listener can call it with the application context.
     */
    static void markSent(Context context, ArrayList<Long> packageIds) {
        ContentValues values = new ContentValues();
        values.put(PackageTable.PACKAGE_SENT_FLAG, 1);
        for (Long id : packageIds) {
            context.getContentResolver().update(PackageTable.CONTENT_URI, values,
                    PackageTable._ID + " = ?", new String[]{String.valueOf(id)});
        }
    }
}
