/*
 * Collects, in one place, the table names, column names, default sort orders, MIME types and
 * content URIs for the game database, so other code can use shared constants instead of literal
 * strings. Each nested class describes one table and implements BaseColumns, so it also inherits
 * the standard _ID and _COUNT column names. The MIME types use Android's vnd.android.cursor.dir
 * form for a set of rows and vnd.android.cursor.item form for a single row. Every content URI is
 * the shared authority, a slash and one path segment, parsed once when its class loads. Column
 * names are plain strings, so a mismatch with the database schema shows up only when a query runs.
 */
package com.altavik.zabankouchoulou.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class GameContract {

    /**
     * The private constructor keeps this constants holder from being instantiated, and each nested
     * table class uses the same pattern.
     */
    private GameContract() {}
    /**
     * Authority segment of every content URI below; content resolver calls reach a provider only
     * if it is declared under exactly this string.
     */
    public static final String AUTHORITY = "com.altavik.zabankouchoulou.Provider";

    /**
     * Column names for the word table; lookups by row use the _ID inherited from BaseColumns.
     */
    public static final class WordTable implements BaseColumns {
        private WordTable() {}
        public static final String TABLE_NAME = "word";
        public static final String WORD_SUB_CATEGORY = "typ_sub_category_wrd";
        public static final String WORD_NAME = "nam_word_wrd";
        public static final String WORD_CATEGORY = "typ_category_wrd";
        public static final String WORD_NUM_DETAIL = "num_detail_wrd";
        public static final String WORD_STATUS_TYPE = "typ_status_wrd";
        public static final String WORD_STATUS_FLAG = "flg_status_wrd";
        public static final String WORD_STATUS_DATE = "dat_status_wrd";
        public static final String WORD_LOCK_STATE = "flg_lock_wrd";
        public static final String WORD_PACKAGE_ID = "pkg_id";
        public static final String WORD_SERIAL_KEY_IN_SERVER = "cod_serial_wrd";
        public static final String WORD_IS_PREPARED = "flg_isprepared_wrd";
        public static final String WORD_IS_FIRST_PLAY = "flg_firstplay_wrd";
        /**
         * Ready-made ORDER BY fragment that sorts word rows by name in ascending order.
         */
        public static final String DEFAULT_SORT_ORDER = WORD_NAME + " ASC";
        /**
         * The MIME type for a set of rows and the one for a single row differ only in the dir or
         * item part; both end with the table name.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        /**
         * The path segment equals TABLE_NAME, so the URI path and the SQL table are both named
         * word.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_NAME);
    }

    public static final class DrawItemTable implements BaseColumns {
        private DrawItemTable() {}
        public static final String TABLE_NAME = "draw_item";
        public static final String DRAW_WORD_ID = "num_id_draw_item_wrd";
        public static final String DRAW_NAME = "nam_name_draw_item_wrd";
        public static final String DRAW_DESCRIPTION = "des_description_draw_item";
        public static final String DRAW_ITEM_SERIAL_KEY_IN_SERVER = "cod_serial_draw_item";
        /**
         * Sorts by the word id column ascending, so draw items that share a word id end up next to
         * each other.
         */
        public static final String DEFAULT_SORT_ORDER = DRAW_WORD_ID + " ASC";
        /**
         * Unlike TABLE_NAME draw_item, both MIME subtypes and the URI path use the shorter segment
         * draw, so any matching on these URIs must use draw and not the table name.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + "draw";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + "draw";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + "draw");
    }

    public static final class ErrorLogTable implements BaseColumns {
        private ErrorLogTable() {}
        public static final String TABLE_NAME = "error_log";
        public static final String ERROR_DATE = "dat_exe_errlg";
        public static final String ERROR_DESCRIPTION = "des_description_errlg";
        public static final String ERROR_SEND_COUNT = "flg_sendcount_errlg";
        public static final String ERROR_SEND_DATE = "dat_senddate_errlg";
        /**
         * Error log entries sort oldest first by the value in the error date column.
         */
        public static final String DEFAULT_SORT_ORDER = ERROR_DATE + " ASC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_NAME);
    }

    public static final class PackageTable implements BaseColumns {
        private PackageTable() {}
        public static final String TABLE_NAME = "package";
        public static final String PACKAGE_KEY = "num_key_pkg";
        public static final String PACKAGE_NAME = "nam_name_pkg";
        public static final String PACKAGE_DESCRIPTION = "des_description_pkg";
        public static final String PACKAGE_SKU = "des_sku_pkg";
        public static final String PACKAGE_PRICE = "num_price_pkg";
        public static final String PACKAGE_CATEGORY = "typ_category_pkg";
        public static final String PACKAGE_STATUS_TYPE = "typ_status_pkg";
        public static final String PACKAGE_STATUS_FLAG = "flg_status_pkg";
        public static final String PACKAGE_IS_BOUGHT = "flg_isbought_pkg";
        public static final String PACKAGE_STATUS_DATE = "dat_status_pkg";
        public static final String PACKAGE_SENT_FLAG = "flg_sent_pkg";
        public static final String PACKAGE_SHOWN_FLAG = "flg_shown_pkg";
        public static final String PACKAGE_SERIAL_KEY_IN_SERVER = "cod_serial_pkg";
        /**
         * Two-key ORDER BY: rows sort first by the bought flag ascending, then by _ID ascending.
         * For example, rows (_ID 3, flag 1), (_ID 5, flag 0) and (_ID 1, flag 1) come back in the
         * order 5, 1, 3.
         */
        public static final String DEFAULT_SORT_ORDER = PACKAGE_IS_BOUGHT  + " ASC , " + _ID + " ASC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_NAME);
    }

    public static final class LogTable implements BaseColumns {
        private LogTable() {}
        /**
         * The SQL table is data_log, but the MIME types and the URI below use the segment log.
         */
        public static final String TABLE_NAME = "data_log";
        public static final String LOG_ENTER_DATE = "dat_enter_log";
        public static final String LOG_EXIT_DATE = "dat_exit_log";
        public static final String LOG_GAME_CATEGORY = "num_gamecategory_log";
        public static final String LOG_WORD_COUNT = "num_wordcount_log";
        public static final String LOG_SEND_DATE = "dat_senddate_log";
        public static final String LOG_SEND_COUNT = "flg_sendcount_log";
        public static final String DEFAULT_SORT_ORDER = LOG_ENTER_DATE + " ASC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + "log";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + "log";
        /**
         * This URI path is log, not TABLE_NAME, just as in the draw item table.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + "log");
    }

    public static final class MobileUserTable implements BaseColumns {
        private MobileUserTable() {}
        public static final String TABLE_NAME = "mobile_user";
        public static final String USER_MOBILE = "num_mobile_musr";
        public static final String USER_EMAIL = "des_email_musr";
        public static final String USER_IMEI = "des_imei_musr";
        public static final String USER_INSERT_DATE = "dat_insert_musr";
        public static final String USER_ACTIVATION_CODE = "cod_active_musr";
        /**
         * Mobile user rows sort by insert date ascending, so the earliest inserted record comes
         * first.
         */
        public static final String DEFAULT_SORT_ORDER = USER_INSERT_DATE + " ASC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_NAME);
    }

    public static final class GcmTable implements BaseColumns {
        private GcmTable() {}
        public static final String TABLE_NAME = "gcm";
        public static final String GCM_SERIAL = "num_serial_gcm";
        public static final String GCM_TYPE = "typ_type_gcm";
        public static final String GCM_TITLE = "des_title_gcm";
        public static final String GCM_ALERT = "des_alert_gcm";
        public static final String GCM_URI = "des_uri_gcm";
        public static final String GCM_DATE = "dat_date_gcm";
        /**
         * GCM rows sort by the date column ascending.
         */
        public static final String DEFAULT_SORT_ORDER = GCM_DATE + " ASC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_NAME);
    }

    /**
     * Each column of a pushed notification (type, payload, icons, text, sound, links, grouping) is
     * stored separately, with flags for seen and favorite.
     */
    public static final class PushMessageTable implements BaseColumns {
        private PushMessageTable() {}
        public static final String TABLE_NAME = "push_message";
        public static final String TYP_TYPE_MSG = "typ_type_msg";
        public static final String DES_RAWPAYLOAD_MSG = "des_rawpayload_msg";
        public static final String DES_SMALLICON_MSG = "des_smallicon_msg";
        public static final String DES_LARGEICON_MSG = "des_largeicon_msg";
        public static final String DES_TITLE_MSG = "des_title_msg";
        public static final String DES_BODY_MSG = "des_body_msg";
        public static final String DES_SOUND_MSG = "des_sound_msg";
        public static final String COD_NOTIFICATIONID_MSG = "cod_notificationid_msg";
        public static final String DES_ADDITIONALDATA_MSG = "des_additionaldata_msg";
        public static final String DES_LAUNCHURL_MSG = "des_launchurl_msg";
        public static final String DES_BIGPICTURE_MSG = "des_bigpicture_msg";
        public static final String DES_GROUPMESSAGE_MSG = "des_groupmessage_msg";
        public static final String DES_GROUPKEY_MSG = "des_groupkey_msg";
        public static final String FLG_SEEN_MSG = "flg_seen_msg";
        public static final String FLG_FAVORITE_MSG = "flg_favorite_msg";
        public static final String DAT_RECEIVEDATE_MSG = "dat_receivedate_msg";
        /**
         * The only descending default order here: rows with the largest receive-date value come
         * first, whereas every other table sorts ascending.
         */
        public static final String DEFAULT_SORT_ORDER = DAT_RECEIVEDATE_MSG + " DESC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + "altavik.zabankouchoulou." + TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_NAME);
    }

}
