/*
 * Runs on IntentService's worker thread, so it may block on the network. Each intent says which of
 * the two tables to upload. For each chosen table, send reads the rows whose send-count column is
 * 0, posts them in one JSON request, waits for the reply, and only after a true "result" stamps
 * each of those rows with a send count of 1 and the current time. Any failure leaves the rows at
 * 0, so a later start picks them up again.
 */
package com.altavik.zabankouchoulou.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameContract.ErrorLogTable;
import com.altavik.zabankouchoulou.db.GameContract.LogTable;
import com.altavik.zabankouchoulou.util.SSDJsonObjectRequest;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the logs (data_log) and/or the errors (error_log) not sent yet to the game's server, one
 * request per table, and marks the rows sent once the server has taken them.
 */
public class LoggerIntentService extends IntentService {
    private static final String TAG = "logger";
    private static final String EXTRA_SEND_LOGS = "send_logs";
    private static final String EXTRA_SEND_ERRORS = "send_errors";

    public LoggerIntentService() {
        super("LoggerIntentService");
    }

    /**
     * Either flag may be false; with both false the service starts and does nothing.
     */
    public static void start(Context context, boolean sendLogs, boolean sendErrors) {
        Intent intent = new Intent(context, LoggerIntentService.class);
        intent.putExtra(EXTRA_SEND_LOGS, sendLogs);
        intent.putExtra(EXTRA_SEND_ERRORS, sendErrors);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may hand over a null intent, and then there are no flags to read.
        if (intent == null) {
            return;
        }
        // Logs are handled before errors. A failure in the first send only returns from send, so
        // the errors are still attempted.
        if (intent.getBooleanExtra(EXTRA_SEND_LOGS, false)) {
            send(LogTable.CONTENT_URI, LogTable.TABLE_NAME, new String[]{LogTable._ID, LogTable.LOG_ENTER_DATE,
                            LogTable.LOG_EXIT_DATE, LogTable.LOG_GAME_CATEGORY, LogTable.LOG_WORD_COUNT},
                    LogTable.LOG_SEND_COUNT, LogTable.LOG_SEND_DATE, R.string.url_send_logs);
        }
        if (intent.getBooleanExtra(EXTRA_SEND_ERRORS, false)) {
            send(ErrorLogTable.CONTENT_URI, ErrorLogTable.TABLE_NAME, new String[]{ErrorLogTable._ID,
                            ErrorLogTable.ERROR_DATE, ErrorLogTable.ERROR_DESCRIPTION},
                    ErrorLogTable.ERROR_SEND_COUNT, ErrorLogTable.ERROR_SEND_DATE, R.string.url_send_errors);
        }
    }

    /**
     * Posts {table: [row, ...]} with the unsent rows (keys: upper-case column names, as the server
     * reads them) and waits for the reply; rows are marked sent only when the server says so.
     */
    private void send(Uri uri, String table, String[] columns, String sendCountColumn, String sendDateColumn,
                      int urlId) {
        ArrayList<Long> ids = new ArrayList<>();
        JSONArray rows = new JSONArray();
        // Selects only rows never sent (send count 0). Try-with-resources closes the cursor even
        // when reading throws.
        try (Cursor cursor = getContentResolver().query(uri, columns, sendCountColumn + " = ?",
                new String[]{"0"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                // Starts at 1 because column 0 is _ID, which goes into ids rather than the
                // payload. Each key is the column name upper-cased, and every value is read as a
                // string.
                for (int i = 1; i < columns.length; i++) {
                    row.put(columns[i].toUpperCase(), cursor.getString(i));
                }
                rows.put(row);
                ids.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            Log.d(TAG, "cannot read " + table, e);
            return;
        }
        // Nothing unsent, so no request is made and no queue is created.
        if (ids.isEmpty()) {
            return;
        }
        RequestQueue queue = null;
        try {
            // The future serves as both the success and the error listener, so get either returns
            // the reply or throws with the failure.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            SSDJsonObjectRequest request = new SSDJsonObjectRequest(Request.Method.POST, getString(urlId),
                    new JSONObject().put(table, rows), future, future);
            // A fresh queue is made per send; stopping it in finally ends its threads once the
            // reply or the failure is in.
            queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(request);
            // Blocks for at most 60 seconds; a timeout throws TimeoutException and lands in the
            // catch below, leaving the rows unsent.
            JSONObject reply = future.get(60, TimeUnit.SECONDS);
            // A missing or false "result" is treated as not accepted, so nothing is marked.
            if (!reply.optBoolean("result")) {
                return;
            }
        } catch (Exception e) {
            // left unsent: the next press tries again
            Log.d(TAG, "sending " + table + " failed", e);
            return;
        } finally {
            if (queue != null) {
                queue.stop();
            }
        }
        ContentValues values = new ContentValues();
        // A send count of 1 keeps these rows out of the next query, which selects only rows at 0.
        values.put(sendCountColumn, 1);
        values.put(sendDateColumn, System.currentTimeMillis());
        for (Long id : ids) {
            // Updates only the ids read earlier, one row at a time. Rows inserted after the query
            // keep a count of 0 and go out on a later run.
            getContentResolver().update(uri, values, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        }
    }
}
