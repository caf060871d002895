/*
 * Debug screen for records kept in the database. It lists stored logs and error logs as text, and
 * its buttons toggle each list, ask LoggerIntentService to send them, raise a random runtime
 * error, or post an update request. The text is built once in onCreate, so records added later
 * appear only after the activity is recreated. The update button posts the saved update time with
 * Volley and writes the response or error message into a text view; the request queue is created
 * on first use and stopped in onDestroy.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.altavik.game.enumeration.ServerUpdateState;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.model.ErrorLogData;
import com.altavik.zabankouchoulou.model.LogData;
import com.altavik.zabankouchoulou.service.LoggerIntentService;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * کلاسی برای دسترسی به
 * لاگ ها و خطاهای ذخیره سازی شده در دیتابیس
 */
public class LogsAndErrorsActivity extends Activity {
    TextView logDataTextView;
    TextView errorLogDataTextView;
    ArrayList<String> list;
    /**
     * Created lazily by the update button and reused by later clicks; stopped and cleared in
     * onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        // The queue is stopped and dropped before super.onDestroy, so its dispatchers halt along
        // with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs_and_errors);
        logDataTextView = findViewById(R.id.log_data);
        errorLogDataTextView = findViewById(R.id.error_log_data);
        // Final because the Volley listeners created inside the click handler write into it.
        final TextView updatePackagesTextView = findViewById(R.id.update_packages_text_view);
        Button logDataButton = findViewById(R.id.log_data_button);
        Button errorLogDataButton = findViewById(R.id.error_log_data_button);
        Button sendLogDataButton = findViewById(R.id.send_log_data_button);
        Button sendErrorLogDataButton = findViewById(R.id.send_error_log_data_button);
        Button getUpdateButton = findViewById(R.id.get_update_button);
        Button generateRandomError = findViewById(R.id.generate_random_error);

        logDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips between GONE and VISIBLE; any other state, such as INVISIBLE,
                // counts as shown and becomes GONE.
                if (logDataTextView.getVisibility() == View.GONE) {
                    logDataTextView.setVisibility(View.VISIBLE);
                } else {
                    logDataTextView.setVisibility(View.GONE);
                }
            }
        });
        errorLogDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorLogDataTextView.getVisibility() == View.GONE) {
                    errorLogDataTextView.setVisibility(View.VISIBLE);
                } else {
                    errorLogDataTextView.setVisibility(View.GONE);
                }
            }
        });
        generateRandomError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random random = new Random();
                // nextInt(2) returns 0 or 1 with about equal odds, so each click takes one of two
                // branches; the nonzero branch divides by zero, which throws ArithmeticException.
                int i = random.nextInt(2);
                if(i != 0){
                    int d = 9 / 0;
                }else
                {
                    list.add("error!");
                }

            }
        });
        //get log and error data from data base
        ArrayList<LogData> logDataList = DataBaseTools.LogTools.getLogDataList(this);
        ArrayList<ErrorLogData> errorLogDataList = DataBaseTools.ErrorLogTools.getErrorLogDataList(this);

        StringBuilder textViewLogDataString = new StringBuilder();
        textViewLogDataString.append("Log Data:\n");
        //Show all log data
        for (int i = 0; i < logDataList.size(); i++) {
            // Entries are numbered from 0, so the first log shows as "0)" followed by its enter
            // date, exit date, category and word count, with a blank line after each entry.
            textViewLogDataString.append(String.valueOf(i) + ")\n");
            textViewLogDataString.append("Enter Date: ");
            textViewLogDataString.append(logDataList.get(i).getEnterDate());
            textViewLogDataString.append("\n");
            textViewLogDataString.append("Exit Date: ");
            textViewLogDataString.append(logDataList.get(i).getExitDate());
            textViewLogDataString.append("\n");
            textViewLogDataString.append("Game category: ");
            textViewLogDataString.append(logDataList.get(i).getGameCategory());
            textViewLogDataString.append("\n");
            textViewLogDataString.append("Word Count: ");
            textViewLogDataString.append(logDataList.get(i).getWordCount());
            textViewLogDataString.append("\n\n");
        }
        logDataTextView.setText(textViewLogDataString.toString());
        StringBuilder textViewErrorLogDataString = new StringBuilder();
        textViewErrorLogDataString.append("Errors:\n");
        //Show all error data
        for (int i = 0; i < errorLogDataList.size(); i++) {
            // Error entries use the same 0-based numbering, with the description on the line after
            // the date and only a single newline between entries.
            textViewErrorLogDataString.append(String.valueOf(i) + ")\n");
            textViewErrorLogDataString.append("Date Of Error: ");
            textViewErrorLogDataString.append(errorLogDataList.get(i).getErrorDate());
            textViewErrorLogDataString.append("\n");
            textViewErrorLogDataString.append(errorLogDataList.get(i).getErrorDescription());
            textViewErrorLogDataString.append("\n");
        }
        errorLogDataTextView.setText(textViewErrorLogDataString.toString());

        sendLogDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending state is read before the service starts, so the toast reports what
                // existed at click time, not the result of the send.
                boolean hasLogForSend = DataBaseTools.LogTools.hasLogForSend(LogsAndErrorsActivity.this);
                boolean hasErrorLogForSend = DataBaseTools.ErrorLogTools.hasErrorLogForSend(LogsAndErrorsActivity.this);
                // This button passes (true, false) and the error button passes (false, true); the
                // toast text is the same for both.
                LoggerIntentService.start(LogsAndErrorsActivity.this, true, false);
                Toast.makeText(LogsAndErrorsActivity.this, "try to send log. has Log data: " + String.valueOf(hasLogForSend) +
                        ",  has error Log data:" + String.valueOf(hasErrorLogForSend), Toast.LENGTH_LONG).show();
            }
        });
        sendErrorLogDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasLogForSend = DataBaseTools.LogTools.hasLogForSend(LogsAndErrorsActivity.this);
                boolean hasErrorLogForSend = DataBaseTools.ErrorLogTools.hasErrorLogForSend(LogsAndErrorsActivity.this);
                LoggerIntentService.start(LogsAndErrorsActivity.this, false, true);

                Toast.makeText(LogsAndErrorsActivity.this, "try to send log. has Log data: " + String.valueOf(hasLogForSend) +
                        ",  has error Log data:" + String.valueOf(hasErrorLogForSend), Toast.LENGTH_LONG).show();
            }
        });
        getUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved update time goes into the body under synctime; a JSONException is only
                // logged, which leaves the body empty.
                long updateDate = SharedPreferencesTools.getUpdateDate(LogsAndErrorsActivity.this);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("synctime", updateDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        updatePackagesTextView.setText(response.toString());
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null message leaves the previous text in place, while the server
                        // update state is saved as AVAILABLE on every error.
                        if (error.getMessage() != null) {
                            updatePackagesTextView.setText(error.getMessage());
                        }
                        SharedPreferencesTools.saveServerUpdateState(LogsAndErrorsActivity.this, ServerUpdateState.AVAILABLE);
                    }
                };
                // The game server's update address is a setting, as SyncAdapter reads it.
                String url = getResources().getString(R.string.update_packages_url);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonObject,
                        responseListener,
                        errorListener);

                // The queue is created on the first click and reused, so repeated clicks share one
                // queue.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(LogsAndErrorsActivity.this);
                }
                requestQueue.add(jsonObjectRequest);
            }
        });
    }
}
