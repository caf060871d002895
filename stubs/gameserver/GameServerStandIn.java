// Stand-in for the game's own server (not part of the app): a small HTTP server on this
// machine's loopback that answers the calls the app makes (the URL strings point at
// http://localhost:8650/...). Tests and the start run call start() and stop().
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds what it is given and received: package and word changes (each stamped with the server
 * time it was made), registered mobile numbers with their activation codes, and the reports.
 * <ul>
 * <li>/update_packages: {"synctime": t} gets the changes made after t, as SyncData reads them:
 * {"synctime": time of the latest change, "package": [...], "word": [...]}, keys the upper-case
 * column names, status type 1 insert, 2 update, 3 delete.</li>
 * <li>/get_mobile: {"NUM_MOBILE_MUSR": number, ...} registers the number and answers
 * {"active_code": code}; the code also goes out by SMS (see {@link #activationSms}).</li>
 * <li>/send_logs {"data_log": [...]}, /send_errors {"error_log": [...]}: stored, and these and
 * /purchase_information {"packages": [...]} answered {"result": true, "received": n}.</li>
 * </ul>
 */
public class GameServerStandIn {

    public static final int PORT = 8650;
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    /** The text of the activation SMS before the code. */
    public static final String SMS_TEXT = "Activation code: ";

    private static HttpServer server;
    private static long lastChangeTime;
    private static final List<JSONObject> packageChanges = new ArrayList<>();
    private static final List<JSONObject> wordChanges = new ArrayList<>();
    private static final List<Long> syncTimesAsked = new ArrayList<>();
    private static final Map<String, Integer> activationCodes = new HashMap<>();
    private static final List<JSONObject> logs = new ArrayList<>();
    private static final List<JSONObject> errors = new ArrayList<>();
    private static final Random random = new Random();

    /** Starts empty. Waits up to 15 s for the port when another run still holds it. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        clear();
        for (int tries = 0; ; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                break;
            } catch (BindException e) {
                if (tries == 150) {
                    throw new IllegalStateException("port " + PORT + " stays in use", e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", GameServerStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static synchronized void clear() {
        lastChangeTime = 0;
        packageChanges.clear();
        wordChanges.clear();
        syncTimesAsked.clear();
        activationCodes.clear();
        logs.clear();
        errors.clear();
    }

    /** A package change for the next syncs; returns the server time that stamps it. */
    public static synchronized long changePackage(int statusType, long id, String sku, int category,
                                                  String name, int price) {
        long time = nextChangeTime();
        packageChanges.add(row(new Object[]{
                "COD_SERIAL_PKG", id, "DES_SKU_PKG", sku, "TYP_CATEGORY_PKG", category,
                "NAM_NAME_PKG", name, "DES_DESCRIPTION_PKG", name, "NUM_PRICE_PKG", price,
                "TYP_STATUS_PKG", statusType, "DAT_STATUS_PKG", time, "FLG_STATUS_PKG", 1}));
        return time;
    }

    /** A word change for the next syncs; returns the server time that stamps it. */
    public static synchronized long changeWord(int statusType, long id, long packageId, String name,
                                               int category, boolean locked) {
        long time = nextChangeTime();
        wordChanges.add(row(new Object[]{
                "COD_SERIAL_WRD", id, "PKG_ID", packageId, "NAM_WORD_WRD", name,
                "TYP_CATEGORY_WRD", category, "FLG_LOCK_WRD", locked ? 1 : 0,
                "TYP_STATUS_WRD", statusType, "DAT_STATUS_WRD", time, "FLG_STATUS_WRD", 1}));
        return time;
    }

    /** The synctime values the app has sent, in order. */
    public static synchronized List<Long> syncTimesAsked() {
        return new ArrayList<>(syncTimesAsked);
    }

    /** The SMS the server sent to a registered number, or null when it is not registered. */
    public static synchronized String activationSms(String mobileNumber) {
        Integer code = activationCodes.get(mobileNumber);
        return code == null ? null : SMS_TEXT + code;
    }

    public static synchronized List<JSONObject> logsReceived() {
        return new ArrayList<>(logs);
    }

    public static synchronized List<JSONObject> errorsReceived() {
        return new ArrayList<>(errors);
    }

    private static long nextChangeTime() {
        lastChangeTime = Math.max(System.currentTimeMillis(), lastChangeTime + 1);
        return lastChangeTime;
    }

    private static JSONObject row(Object[] keysAndValues) {
        JSONObject row = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                row.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return row;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
            answer = answer(exchange.getRequestURI().getPath(), request);
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("result", false);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/update_packages": {
                long syncTime = request.optLong("synctime");
                syncTimesAsked.add(syncTime);
                JSONObject reply = new JSONObject();
                reply.put("synctime", Math.max(syncTime, lastChangeTime));
                reply.put("package", changesAfter(packageChanges, "DAT_STATUS_PKG", syncTime));
                reply.put("word", changesAfter(wordChanges, "DAT_STATUS_WRD", syncTime));
                return reply;
            }
            case "/get_mobile": {
                String number = request.optString("NUM_MOBILE_MUSR");
                if (number.isEmpty()) {
                    return new JSONObject().put("result", false);
                }
                // a new code on every registration, as a new SMS is sent
                int code = 10000 + random.nextInt(90000);
                activationCodes.put(number, code);
                return new JSONObject().put("active_code", code);
            }
            case "/send_logs":
                return received(logs, request.optJSONArray("data_log"));
            case "/send_errors":
                return received(errors, request.optJSONArray("error_log"));
            case "/purchase_information":
                return received(new ArrayList<JSONObject>(), request.optJSONArray("packages"));
            default:
                return null;
        }
    }

    private static JSONArray changesAfter(List<JSONObject> changes, String timeKey, long syncTime) {
        JSONArray rows = new JSONArray();
        for (JSONObject change : changes) {
            if (change.optLong(timeKey) > syncTime) {
                rows.put(change);
            }
        }
        return rows;
    }

    private static JSONObject received(List<JSONObject> store, JSONArray items) throws JSONException {
        int count = items == null ? 0 : items.length();
        for (int i = 0; i < count; i++) {
            store.add(items.getJSONObject(i));
        }
        return new JSONObject().put("result", true).put("received", count);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        String body = bytes.toString("UTF-8");
        return body.isEmpty() ? "{}" : body;
    }
}
