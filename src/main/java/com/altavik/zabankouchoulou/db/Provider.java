/*
 * Exposes eight SQLite tables (word, draw_item, data_log, error_log, package, gcm, mobile_user,
 * push_message) through an Android ContentProvider addressed by URIs under one authority. A static
 * UriMatcher turns each incoming URI into an integer code, with one code for a table's collection
 * path and one for its numeric-id path, and every public method switches on that code to pick the
 * table; URIs it does not recognise raise IllegalArgumentException. Reads go through
 * SQLiteQueryBuilder with a per-table column map, while writes go straight to the database taken
 * from the open helper that onCreate creates, so onCreate has to run first. Query cursors register
 * for change notification, and the write methods call notifyChange after writing so those cursors
 * can reload.
 */
package com.altavik.zabankouchoulou.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ContentProvider over the game database; all state it needs per instance is the open helper, and
 * everything else is static lookup data shared by every instance.
 */
public class Provider extends ContentProvider {
    private static final String TAG = "Provider";

    /**
     * Column maps, one per table, handed to SQLiteQueryBuilder in query(); every entry maps a
     * column name to itself, so they list which names a caller may put in a projection rather than
     * rename anything. When the projection is null, the builder selects the values of the map, so
     * adding a column to a table also means adding it here if it should show up in default
     * queries.
     */
    private static HashMap<String, String> sWordProjectionMap;
    private static HashMap<String, String> sDrawItemProjectionMap;
    private static HashMap<String, String> sLogProjectionMap;
    private static HashMap<String, String> sErrorLogProjectionMap;
    private static HashMap<String, String> sPackageProjectionMap;
    /**
     * Unlike the other maps this one is built at its declaration; static initialisers run in text
     * order, so it exists before the first static block fills it.
     */
    private static HashMap<String, String> sGcmProjectionMap = new HashMap<String, String>();
    private static HashMap<String, String> sMobileUserProjectionMap;
    private static HashMap<String, String> sPushMessageProjectionMap;


    /**
     * Match codes come in pairs: the odd value is a table's collection URI and the following even
     * value is the same table's single-row URI ending in a numeric id. The values only need to be
     * distinct; each switch in this class depends on them.
     */
    private static final int INCOMING_WORD_COLLECTION_URI_INDICATOR = 1;
    private static final int INCOMING_SINGLE_WORD_URI_INDICATOR = 2;

    private static final int INCOMING_LOG_COLLECTION_URI_INDICATOR = 3;
    private static final int INCOMING_SINGLE_LOG_URI_INDICATOR = 4;

    private static final int INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR = 5;
    private static final int INCOMING_SINGLE_ERROR_LOG_URI_INDICATOR = 6;

    private static final int INCOMING_PACKAGE_COLLECTION_URI_INDICATOR = 7;
    private static final int INCOMING_SINGLE_PACKAGE_URI_INDICATOR = 8;

    private static final int INCOMING_GCM_COLLECTION_URI_INDICATOR = 9;
    private static final int INCOMING_SINGLE_GCM_URI_INDICATOR = 10;

    private static final int INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR = 11;
    private static final int INCOMING_SINGLE_MOBILE_USER_URI_INDICATOR = 12;

    private static final int INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR = 13;
    private static final int INCOMING_SINGLE_DRAW_ITEM_URI_INDICATOR = 14;

    private static final int INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR = 15;
    private static final int INCOMING_PUSH_MESSAGE_URI_INDICATOR = 16;

    /**
     * Built once in the last static block; match() returns UriMatcher.NO_MATCH (-1) for anything
     * not registered, which falls to the default branch of every switch.
     */
    private static final UriMatcher sUriMatcher;

    /**
     * Assigned in onCreate and used by every query and write to obtain a readable or writable
     * database.
     */
    private GameDbOpenHelper mOpenHelper;

    static {
        // Each key is both the name a caller requests and the column expression sent to SQLite, so
        // a typo on either side changes what callers can select.
        sGcmProjectionMap.put("_id", "_id");
        sGcmProjectionMap.put("num_serial_gcm", "num_serial_gcm");
        sGcmProjectionMap.put("des_title_gcm", "des_title_gcm");
        sGcmProjectionMap.put("des_alert_gcm", "des_alert_gcm");
        sGcmProjectionMap.put("typ_type_gcm", "typ_type_gcm");
        sGcmProjectionMap.put("des_uri_gcm", "des_uri_gcm");
        sGcmProjectionMap.put("dat_date_gcm", "dat_date_gcm");
    }

    static {
        // The word map includes pkg_id, so word rows can be filtered or projected by their package
        // reference through this provider.
        sWordProjectionMap = new HashMap<String, String>();
        sWordProjectionMap.put("_id", "_id");
        sWordProjectionMap.put("pkg_id", "pkg_id");
        sWordProjectionMap.put("nam_word_wrd", "nam_word_wrd");
        sWordProjectionMap.put("typ_category_wrd", "typ_category_wrd");
        sWordProjectionMap.put("flg_lock_wrd", "flg_lock_wrd");
        sWordProjectionMap.put("flg_isprepared_wrd", "flg_isprepared_wrd");
        sWordProjectionMap.put("flg_firstplay_wrd", "flg_firstplay_wrd");
        sWordProjectionMap.put("typ_sub_category_wrd", "typ_sub_category_wrd");
        sWordProjectionMap.put("num_detail_wrd", "num_detail_wrd");
    }

    static {
        sDrawItemProjectionMap = new HashMap<String, String>();
        sDrawItemProjectionMap.put("_id", "_id");
        sDrawItemProjectionMap.put("num_id_draw_item_wrd", "num_id_draw_item_wrd");
        sDrawItemProjectionMap.put("des_description_draw_item", "des_description_draw_item");
        sDrawItemProjectionMap.put("nam_name_draw_item_wrd", "nam_name_draw_item_wrd");
    }

    static {
        sErrorLogProjectionMap = new HashMap<String, String>();
        sErrorLogProjectionMap.put("_id", "_id");
        sErrorLogProjectionMap.put("des_description_errlg", "des_description_errlg");
        sErrorLogProjectionMap.put("dat_exe_errlg", "dat_exe_errlg");
        sErrorLogProjectionMap.put("flg_sendcount_errlg", "flg_sendcount_errlg");
        sErrorLogProjectionMap.put("dat_senddate_errlg", "dat_senddate_errlg");
    }

    static {
        sLogProjectionMap = new HashMap<String, String>();
        sLogProjectionMap.put("_id", "_id");
        sLogProjectionMap.put("dat_enter_log", "dat_enter_log");
        sLogProjectionMap.put("dat_exit_log", "dat_exit_log");
        sLogProjectionMap.put("num_wordcount_log", "num_wordcount_log");
        sLogProjectionMap.put("num_gamecategory_log", "num_gamecategory_log");
        sLogProjectionMap.put("flg_sendcount_log", "flg_sendcount_log");
        sLogProjectionMap.put("dat_senddate_log", "dat_senddate_log");
    }

    static {
        sPackageProjectionMap = new HashMap<String, String>();
        sPackageProjectionMap.put("_id", "_id");
        sPackageProjectionMap.put("des_sku_pkg", "des_sku_pkg");
        sPackageProjectionMap.put("typ_category_pkg", "typ_category_pkg");
        sPackageProjectionMap.put("nam_name_pkg", "nam_name_pkg");
        sPackageProjectionMap.put("des_description_pkg", "des_description_pkg");
        sPackageProjectionMap.put("num_price_pkg", "num_price_pkg");
        sPackageProjectionMap.put("flg_isbought_pkg", "flg_isbought_pkg");
        sPackageProjectionMap.put("num_key_pkg", "num_key_pkg");
        sPackageProjectionMap.put("flg_shown_pkg", "flg_shown_pkg");
        sPackageProjectionMap.put("dat_status_pkg", "dat_status_pkg");
        sPackageProjectionMap.put("flg_status_pkg", "flg_status_pkg");
        sPackageProjectionMap.put("typ_status_pkg", "typ_status_pkg");
        sPackageProjectionMap.put("flg_sent_pkg", "flg_sent_pkg");
    }

    static {
        sMobileUserProjectionMap = new HashMap<String, String>();
        sMobileUserProjectionMap.put("_id", "_id");
        sMobileUserProjectionMap.put("des_imei_musr", "des_imei_musr");
        sMobileUserProjectionMap.put("num_mobile_musr", "num_mobile_musr");
        sMobileUserProjectionMap.put("des_email_musr", "des_email_musr");
        sMobileUserProjectionMap.put("dat_insert_musr", "dat_insert_musr");
        sMobileUserProjectionMap.put("cod_active_musr", "cod_active_musr");
    }
    static {
        sPushMessageProjectionMap = new HashMap<String, String>();
        sPushMessageProjectionMap.put("_id", "_id");
        sPushMessageProjectionMap.put("cod_notificationid_msg", "cod_notificationid_msg");
        sPushMessageProjectionMap.put("des_title_msg", "des_title_msg");
        sPushMessageProjectionMap.put("des_body_msg", "des_body_msg");
        sPushMessageProjectionMap.put("des_launchurl_msg", "des_launchurl_msg");
        sPushMessageProjectionMap.put("des_additionaldata_msg", "des_additionaldata_msg");
        sPushMessageProjectionMap.put("des_smallicon_msg", "des_smallicon_msg");
        sPushMessageProjectionMap.put("des_largeicon_msg", "des_largeicon_msg");
        sPushMessageProjectionMap.put("des_bigpicture_msg", "des_bigpicture_msg");
        sPushMessageProjectionMap.put("des_sound_msg", "des_sound_msg");
        sPushMessageProjectionMap.put("des_groupkey_msg", "des_groupkey_msg");
        sPushMessageProjectionMap.put("des_groupmessage_msg", "des_groupmessage_msg");
        sPushMessageProjectionMap.put("des_rawpayload_msg", "des_rawpayload_msg");
        sPushMessageProjectionMap.put("flg_seen_msg", "flg_seen_msg");
        sPushMessageProjectionMap.put("dat_receivedate_msg", "dat_receivedate_msg");
        sPushMessageProjectionMap.put("typ_type_msg", "typ_type_msg");
        sPushMessageProjectionMap.put("flg_favorite_msg", "flg_favorite_msg");
    }

    static {
        // Registers two patterns per table under the same authority. A URI with any other
        // authority, or a path such as "word/abc" where the "#" wildcard needs digits, yields
        // NO_MATCH.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "word" matches only the bare collection path; "word/#" needs exactly one more segment
        // made of digits, which is why later code can read that id from getPathSegments().get(1).
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "word",
                INCOMING_WORD_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "word/#",
                INCOMING_SINGLE_WORD_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "draw",
                INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "draw/#",
                INCOMING_SINGLE_DRAW_ITEM_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "log",
                INCOMING_LOG_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "log/#",
                INCOMING_SINGLE_LOG_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "error_log",
                INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "error_log/#",
                INCOMING_SINGLE_ERROR_LOG_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "package",
                INCOMING_PACKAGE_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "package/#",
                INCOMING_SINGLE_PACKAGE_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "gcm",
                INCOMING_GCM_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "gcm/#",
                INCOMING_SINGLE_GCM_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "mobile_user",
                INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "mobile_user/#",
                INCOMING_SINGLE_MOBILE_USER_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "push_message",
                INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI("com.altavik.zabankouchoulou.Provider", "push_message/#",
                INCOMING_PUSH_MESSAGE_URI_INDICATOR);
    }

    /**
     * Only creates the helper and reports success; no database is opened here, the first query or
     * write asks the helper for one.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new GameDbOpenHelper(getContext());
        return true;
    }

    /**
     * Builds a SELECT for the matched table, adds an _id filter for single-row URIs, runs it on
     * the readable database and returns a cursor that watches the request URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Every branch sets a table and its column map; single-row branches also add an id filter,
        // and an unmatched URI throws before any database access.
        switch (sUriMatcher.match(uri)) {
            case INCOMING_WORD_COLLECTION_URI_INDICATOR:
                qb.setTables("word");
                qb.setProjectionMap(sWordProjectionMap);
                break;
            case INCOMING_SINGLE_WORD_URI_INDICATOR:
                qb.setTables("word");
                qb.setProjectionMap(sWordProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR:
                qb.setTables("draw_item");
                qb.setProjectionMap(sDrawItemProjectionMap);
                break;
            case INCOMING_SINGLE_DRAW_ITEM_URI_INDICATOR:
                qb.setTables("draw_item");
                qb.setProjectionMap(sDrawItemProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_LOG_COLLECTION_URI_INDICATOR:
                qb.setTables("data_log");
                qb.setProjectionMap(sLogProjectionMap);
                break;
            case INCOMING_SINGLE_LOG_URI_INDICATOR:
                qb.setTables("data_log");
                qb.setProjectionMap(sLogProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR:
                qb.setTables("error_log");
                qb.setProjectionMap(sErrorLogProjectionMap);
                break;
            case INCOMING_SINGLE_ERROR_LOG_URI_INDICATOR:
                qb.setTables("error_log");
                qb.setProjectionMap(sErrorLogProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_PACKAGE_COLLECTION_URI_INDICATOR:
                qb.setTables("package");
                qb.setProjectionMap(sPackageProjectionMap);
                break;
            case INCOMING_SINGLE_PACKAGE_URI_INDICATOR:
                qb.setTables("package");
                qb.setProjectionMap(sPackageProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_GCM_COLLECTION_URI_INDICATOR:
                qb.setTables("gcm");
                qb.setProjectionMap(sGcmProjectionMap);
                break;
            case INCOMING_SINGLE_GCM_URI_INDICATOR:
                qb.setTables("gcm");
                qb.setProjectionMap(sGcmProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR:
                qb.setTables("mobile_user");
                qb.setProjectionMap(sMobileUserProjectionMap);
                break;
            case INCOMING_SINGLE_MOBILE_USER_URI_INDICATOR:
                qb.setTables("mobile_user");
                qb.setProjectionMap(sMobileUserProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR:
                qb.setTables("push_message");
                qb.setProjectionMap(sPushMessageProjectionMap);
                break;
            case INCOMING_PUSH_MESSAGE_URI_INDICATOR:
                qb.setTables("push_message");
                qb.setProjectionMap(sPushMessageProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            // Reached for NO_MATCH and also for any code without a branch here, so adding a
            // matcher entry without a case here makes query fail for that URI.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        // A null or empty sort order becomes "", which the builder treats as having no ORDER BY
        // clause, so rows come back in whatever order SQLite returns them.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "";
        } else {
            orderBy = sortOrder;
        }

        // A readable database is enough because this path only selects.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // groupBy and having are always null; only the caller's projection, selection, arguments
        // and sort order reach SQL.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Ties the cursor to the request URI so a later notifyChange on that URI, as the write
        // methods issue, tells loaders holding this cursor to requery.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Deletes rows from the matched table; collection URIs use the caller's selection unchanged,
     * single-row URIs combine the id with it. Returns the number of rows SQLite reports deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        String segment, joinedSelection;
        // Every collection branch passes the caller's selection straight through, so a null
        // selection on a collection URI removes all rows of that table.
        switch (sUriMatcher.match(uri)) {
            case INCOMING_WORD_COLLECTION_URI_INDICATOR:
                count = db.delete("word", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_WORD_URI_INDICATOR:
                // Segment 1 is the numeric id that the "#" pattern guaranteed, e.g. "7" for
                // ".../log/7".
                segment = uri.getPathSegments().get(1);

                // With id 7 and selection "flg_sendcount_log = ?", this builds "_id = 7 AND
                // (flg_sendcount_log = ?)"; the parentheses keep an OR in the caller's text from
                // escaping the id filter. With no selection it is just "_id = 7".
                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("word", joinedSelection, selectionArgs);
                break;
            case INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR:
                count = db.delete("draw_item", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_DRAW_ITEM_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("draw_item", joinedSelection, selectionArgs);
                break;
            case INCOMING_LOG_COLLECTION_URI_INDICATOR:
                count = db.delete("data_log", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_LOG_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("data_log", joinedSelection, selectionArgs);
                break;
            case INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR:
                count = db.delete("error_log", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_ERROR_LOG_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("error_log", joinedSelection, selectionArgs);
                break;

            case INCOMING_PACKAGE_COLLECTION_URI_INDICATOR:
                count = db.delete("package", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_PACKAGE_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("package", joinedSelection, selectionArgs);
                break;

            case INCOMING_GCM_COLLECTION_URI_INDICATOR:
                count = db.delete("gcm", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_GCM_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("gcm", joinedSelection, selectionArgs);
                break;

            case INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR:
                count = db.delete("mobile_user", selection, selectionArgs);
                break;
            case INCOMING_SINGLE_MOBILE_USER_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("mobile_user", joinedSelection, selectionArgs);
                break;
            case INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR:
                count = db.delete("push_message", selection, selectionArgs);
                break;
            case INCOMING_PUSH_MESSAGE_URI_INDICATOR:
                segment = uri.getPathSegments().get(1);

                joinedSelection = "_id = " + segment
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("push_message", joinedSelection, selectionArgs);
                break;
            // Unknown URIs throw before anything is deleted or notified.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent on the request URI even when count is 0, so observers of that URI are woken after
        // every delete call that reaches here.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a directory MIME type for collection URIs and an item MIME type for single-row URIs,
     * with a per-table suffix; the pairs mirror the matcher registrations.
     */
    @Override
    public String getType(Uri uri) {
        // Each table yields the same suffix for its two codes, differing only in the cursor.dir
        // versus cursor.item prefix.
        switch (sUriMatcher.match(uri)) {
            case INCOMING_WORD_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.word";
            case INCOMING_SINGLE_WORD_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.word";
            case INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.draw";
            case INCOMING_SINGLE_DRAW_ITEM_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.draw";
            case INCOMING_LOG_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.log";
            case INCOMING_SINGLE_LOG_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.log";
            case INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.error_log";
            case INCOMING_SINGLE_ERROR_LOG_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.error_log";
            case INCOMING_PACKAGE_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.package";
            case INCOMING_SINGLE_PACKAGE_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.package";
            case INCOMING_GCM_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.gcm";
            case INCOMING_SINGLE_GCM_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.gcm";
            case INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.mobile_user";
            case INCOMING_SINGLE_MOBILE_USER_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.mobile_user";
            case INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.altavik.zabankouchoulou.push_message";
            case INCOMING_PUSH_MESSAGE_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.altavik.zabankouchoulou.push_message";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts one row into the table of a collection URI and returns the new row's URI, or null
     * when SQLite reports no row. Single-row URIs are not among the cases and throw
     * IllegalArgumentException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Boxed holder for the id; each matched branch overwrites the starting -1 before testing
        // it, and the default branch throws, so -1 itself is never tested.
        Long rowID = new Long(-1);
        switch (sUriMatcher.match(uri)) {
            case INCOMING_WORD_COLLECTION_URI_INDICATOR:
                rowID = db.insert("word", null, values);
                // SQLiteDatabase.insert returns -1 when the row could not be inserted, so only a
                // positive id counts as success; on failure the branch breaks and the method
                // returns null without notifying anyone.
                if (rowID > 0) {
                    // The returned URI is built from the contract's table URI plus the new id,
                    // e.g. id 42 gives that table URI followed by "/42", and the notification goes
                    // to this new URI rather than to the request URI.
                    Uri uri1 = ContentUris.withAppendedId(GameContract.WordTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }
                break;
            case INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR:
                rowID = db.insert("draw_item", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.DrawItemTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }
                break;
            case INCOMING_LOG_COLLECTION_URI_INDICATOR:
                rowID = db.insert("data_log", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.LogTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }
                break;
            case INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR:
                rowID = db.insert("error_log", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.ErrorLogTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }
                break;
            case INCOMING_PACKAGE_COLLECTION_URI_INDICATOR:
                rowID = db.insert("package", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.PackageTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }

                break;
            case INCOMING_GCM_COLLECTION_URI_INDICATOR:
                rowID = db.insert("gcm", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.GcmTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }

                break;
            case INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR:
                rowID = db.insert("mobile_user", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.MobileUserTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }
                break;
            case INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR:
                rowID = db.insert("push_message", null, values);
                if (rowID > 0) {
                    Uri uri1 = ContentUris.withAppendedId(GameContract.PushMessageTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uri1, null);
                    return uri1;
                }
                break;
            // Unmatched codes and every single-row code end here.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Reached only after a failed insert in a matched branch, since successful branches return
        // and unknown URIs throw.
        return null;
    }

    /**
     * Inserts every ContentValues entry into one table inside a single transaction, so either all
     * rows are kept or, on the first failure, none are. Only collection URIs are accepted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName;
        // Resolves the table name first, so an unknown or single-row URI throws before any
        // transaction begins.
        switch (sUriMatcher.match(uri)) {
            case INCOMING_WORD_COLLECTION_URI_INDICATOR:
                tableName = "word";
                break;
            case INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR:
                tableName = "draw_item";
                break;
            case INCOMING_LOG_COLLECTION_URI_INDICATOR:
                tableName = "data_log";
                break;
            case INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR:
                tableName = "error_log";
                break;
            case INCOMING_PACKAGE_COLLECTION_URI_INDICATOR:
                tableName = "package";
                break;
            case INCOMING_GCM_COLLECTION_URI_INDICATOR:
                tableName = "gcm";
                break;
            case INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR:
                tableName = "mobile_user";
                break;
            case INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR:
                tableName = "push_message";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The transaction is opened only once the table is known, so no early throw above can
        // leave one open.
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        // One transaction around all inserts also spares SQLite a separate commit per row, and
        // makes a failure part-way undo earlier rows.
        database.beginTransaction();
        try {
            for (ContentValues cv : values) {
                // insertOrThrow throws SQLException on failure, such as a constraint violation,
                // instead of returning -1; that exception leaves the loop and skips
                // setTransactionSuccessful.
                long rowID = database.insertOrThrow(tableName, null, cv);
                // Second guard: any id that is not positive is treated as a failure too, throwing
                // so the rows already inserted in this batch are rolled back.
                if (rowID <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            // Marks the transaction for commit; the commit itself happens in endTransaction in the
            // finally block.
            database.setTransactionSuccessful();
            // Notifies only on success; with an empty array no rows are written, yet this still
            // runs and the method returns 0.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the number of entries supplied, which equals the rows inserted because any
            // failing row aborts with an exception instead.
            return values.length;
        } finally {
            // Runs on every path: commits if setTransactionSuccessful was reached, otherwise rolls
            // back every row inserted in this call.
            database.endTransaction();
        }
    }

    /**
     * Updates rows of the matched table using the caller's selection as given. Only collection
     * URIs are handled, so changing one row means passing a collection URI with an _id condition
     * in the selection.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The 0 is always replaced in a matched branch and the default throws, so it is never
        // returned as is.
        int count = 0;

        // Unlike delete, no id is taken from the URI here; a null selection updates every row of
        // the table.
        switch (sUriMatcher.match(uri)) {
            case INCOMING_WORD_COLLECTION_URI_INDICATOR:
                count = db.update("word", values, selection, selectionArgs);
                break;
            case INCOMING_DRAW_ITEM_COLLECTION_URI_INDICATOR:
                count = db.update("draw_item", values, selection, selectionArgs);
                break;
            case INCOMING_LOG_COLLECTION_URI_INDICATOR:
                count = db.update("data_log", values, selection, selectionArgs);
                break;
            case INCOMING_ERROR_LOG_COLLECTION_URI_INDICATOR:
                count = db.update("error_log", values, selection, selectionArgs);
                break;
            case INCOMING_PACKAGE_COLLECTION_URI_INDICATOR:
                count = db.update("package", values, selection, selectionArgs);
                break;
            case INCOMING_GCM_COLLECTION_URI_INDICATOR:
                count = db.update("gcm", values, selection, selectionArgs);
                break;
            case INCOMING_COLLECTION_MOBILE_USER_URI_INDICATOR:
                count = db.update("mobile_user", values, selection, selectionArgs);
                break;
            case INCOMING_PUSH_MESSAGE_COLLECTION_URI_INDICATOR:
                count = db.update("push_message", values, selection, selectionArgs);
                break;
            // Single-row URIs such as ".../word/3" reach this default and throw rather than
            // updating.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Sent on the request URI after every matched update, including one that changed 0 rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Wraps the whole batch in one database transaction: super.applyBatch runs each operation
     * through this provider's insert, update and delete, and if any throws, the finally block ends
     * the transaction without marking it successful, rolling back the work it covers.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] result;
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        // Opened before any operation runs, so the writes the operations make through the helper's
        // database fall inside this transaction.
        database.beginTransaction();
        try {
            // The default applyBatch applies operations in list order and collects one result per
            // operation; an OperationApplicationException or runtime exception from any of them
            // propagates past setTransactionSuccessful.
            result = super.applyBatch(operations);
            // Reached only when every operation completed, so only a fully applied batch is
            // committed.
            database.setTransactionSuccessful();
        } finally {
            // Always closes the transaction, committing if marked successful and rolling back
            // otherwise, before the results or the exception leave this method.
            database.endTransaction();
        }
        return result;
    }
}
