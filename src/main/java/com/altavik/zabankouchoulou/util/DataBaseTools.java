/*
 * Groups static helpers by table. Each one goes through the ContentResolver on a GameContract
 * content uri, so every call runs synchronously on the caller's thread. Reads copy each cursor row
 * into a model object by column position, following a projection array, and return a list that is
 * empty, never null, when nothing matches. Writes build ContentValues and pick rows by _ID or, for
 * words, by package id. The shop price helpers read packages with query and write each one back
 * through updatePackage, so they depend on the fields that updatePackage writes.
 */
package com.altavik.zabankouchoulou.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.altavik.zabankouchoulou.db.GameContract.ErrorLogTable;
import com.altavik.zabankouchoulou.db.GameContract.LogTable;
import com.altavik.zabankouchoulou.db.GameContract.MobileUserTable;
import com.altavik.zabankouchoulou.db.GameContract.PackageTable;
import com.altavik.zabankouchoulou.db.GameContract.PushMessageTable;
import com.altavik.zabankouchoulou.db.GameContract.WordTable;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.ErrorLogData;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.LogData;
import com.altavik.zabankouchoulou.model.MobileUser;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.onesignal.PushMessage;

import java.util.ArrayList;

/**
 * Reads and writes the game data through the content provider, one nested class per table.
 */
public class DataBaseTools {

    /**
     * Only static members are provided, so no instances are made.
     */
    private DataBaseTools() {
    }

    /** Whether the table behind the uri has a row that the selection picks. */
    private static boolean hasRow(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only _ID is projected because just the row count is used; try-with-resources closes the
        // cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{BaseColumns._ID},
                selection, selectionArgs, null)) {
            // A null cursor counts as no row.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public static class PackageTools {

        /**
         * The order here fixes the indexes 0 to 9 that query reads, so adding or moving a column
         * needs the matching getX index changed too.
         */
        private static final String[] PROJECTION = new String[]{
                PackageTable._ID,
                PackageTable.PACKAGE_SKU,
                PackageTable.PACKAGE_CATEGORY,
                PackageTable.PACKAGE_NAME,
                PackageTable.PACKAGE_DESCRIPTION,
                PackageTable.PACKAGE_PRICE,
                PackageTable.PACKAGE_IS_BOUGHT,
                PackageTable.PACKAGE_STATUS_TYPE,
                PackageTable.PACKAGE_STATUS_FLAG,
                PackageTable.PACKAGE_STATUS_DATE
        };

        /** The package with this _id, or null when there is none. */
        public static GamePackage getPackageById(Context context, long id) {
            // _ID picks at most one row; an empty result gives null below.
            ArrayList<GamePackage> packages = query(context, PackageTable._ID + " = ?",
                    new String[]{String.valueOf(id)});
            return packages.isEmpty() ? null : packages.get(0);
        }

        /** The packages of a category, not bought first, then by _id. */
        public static ArrayList<GamePackage> getGamePackageByGameCategory(Context context, GameCategories category) {
            // The category is matched by its getValue(), the number stored in the column.
            return query(context, PackageTable.PACKAGE_CATEGORY + " = ?",
                    new String[]{String.valueOf(category.getValue())});
        }

        /** The packages the shop lists (those shown), not bought first, then by _id. */
        public static ArrayList<GamePackage> getPackagesList(Context context) {
            return query(context, PackageTable.PACKAGE_SHOWN_FLAG + " = ?", new String[]{"1"});
        }

        /** Whether the shop still lists a package that is not bought. */
        public static boolean hasLockPackage(Context context) {
            // True when at least one row is shown and not bought, i.e. a locked package is still
            // offered.
            return hasRow(context, PackageTable.CONTENT_URI,
                    PackageTable.PACKAGE_SHOWN_FLAG + " = ? AND " + PackageTable.PACKAGE_IS_BOUGHT + " = ?",
                    new String[]{"1", "0"});
        }

        /** Writes the package's price, bought flag and texts back to its row. */
        public static int updatePackage(Context context, GamePackage gamePackage) {
            // Only sku, name, description, price and the bought flag are written; category, status
            // and shown flag keep their stored values. The result is the number of rows changed: 1
            // for a stored id, 0 otherwise.
            ContentValues values = new ContentValues();
            values.put(PackageTable.PACKAGE_SKU, gamePackage.getSku());
            values.put(PackageTable.PACKAGE_NAME, gamePackage.getName());
            values.put(PackageTable.PACKAGE_DESCRIPTION, gamePackage.getDescription());
            values.put(PackageTable.PACKAGE_PRICE, gamePackage.getPrice());
            // Booleans are stored as 1 or 0, the same form hasLockPackage and
            // SendPurchaseInformationService select on.
            values.put(PackageTable.PACKAGE_IS_BOUGHT, gamePackage.isBought() ? 1 : 0);
            return context.getContentResolver().update(PackageTable.CONTENT_URI, values,
                    PackageTable._ID + " = ?", new String[]{String.valueOf(gamePackage.getId())});
        }

        /** Single packages (ids below 100) leave the shop; only the complete packages stay. */
        public static void hideSinglePackages(Context context) {
            ContentValues values = new ContentValues();
            values.put(PackageTable.PACKAGE_SHOWN_FLAG, 0);
            // Rows are hidden, not deleted, so query with no selection still returns them; running
            // this again changes nothing new.
            context.getContentResolver().update(PackageTable.CONTENT_URI, values,
                    PackageTable._ID + " < ?", new String[]{"100"});
        }

        /**
         * Prices in that market are the complete packages' prices without the single packages'
         * share: each complete package costs what its sub-packages cost together.
         */
        public static void updatePriceInAvalMarket(Context context) {
            // Only shown packages are visited, and only complete packages go on to get a new
            // price.
            for (GamePackage completePackage : getPackagesList(context)) {
                if (!GamePackageManager.isCompletePackage1(completePackage)
                        && !GamePackageManager.isCompletePackage2(completePackage)) {
                    continue;
                }
                int price = 0;
                // Reads the whole table, hidden single packages included, once for each complete
                // package, so the sum uses the prices stored at that moment, discounted or not.
                for (GamePackage gamePackage : query(context, null, null)) {
                    // The sub-package test follows which complete package is being priced.
                    // Example: sub-packages stored at 1000, 1500 and 2500 give the complete
                    // package 5000.
                    boolean isSubpackage = GamePackageManager.isCompletePackage1(completePackage)
                            ? GamePackageManager.isSubpackageOfCompletePackage_1(gamePackage.getSku())
                            : GamePackageManager.isSubpackageOfCompletePackage_2(gamePackage.getSku());
                    if (isSubpackage) {
                        price += gamePackage.getPrice();
                    }
                }
                completePackage.setPrice(price);
                // Writes the new price along with the other fields exactly as they were read.
                updatePackage(context, completePackage);
            }
        }

        /** Takes 10% off every price, rounded to the nearest hundred. */
        public static void discountPrices(Context context) {
            for (GamePackage gamePackage : query(context, null, null)) {
                // Example: 2500 * 0.9 = 2250, / 100 = 22.5, rounded to 23, so 2300; 1000 becomes
                // 900, and 0 stays 0. Every row is discounted, and each call compounds the cut:
                // 1000 becomes 900, then 800.
                gamePackage.setPrice(Math.round(gamePackage.getPrice() * 0.9f / 100f) * 100);
                updatePackage(context, gamePackage);
            }
        }

        /**
         * Returns the matching rows in DEFAULT_SORT_ORDER; a null selection returns every row.
         */
        private static ArrayList<GamePackage> query(Context context, String selection, String[] selectionArgs) {
            ArrayList<GamePackage> packages = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(PackageTable.CONTENT_URI, PROJECTION,
                    selection, selectionArgs, PackageTable.DEFAULT_SORT_ORDER)) {
                while (cursor != null && cursor.moveToNext()) {
                    GamePackage gamePackage = new GamePackage();
                    gamePackage.setId(cursor.getLong(0));
                    gamePackage.setSku(cursor.getString(1));
                    // The stored number is used as a position in GameCategories.values(), so it
                    // must equal the position of the category whose getValue() was written; a
                    // number out of range throws ArrayIndexOutOfBoundsException.
                    gamePackage.setCategory(GameCategories.values()[cursor.getInt(2)]);
                    gamePackage.setName(cursor.getString(3));
                    gamePackage.setDescription(cursor.getString(4));
                    gamePackage.setPrice(cursor.getInt(5));
                    // Any nonzero value reads as bought.
                    gamePackage.setIsBought(cursor.getInt(6) != 0);
                    gamePackage.setStatusType(cursor.getInt(7));
                    gamePackage.setStatusFlag(cursor.getInt(8));
                    gamePackage.setStatusDate(cursor.getLong(9));
                    packages.add(gamePackage);
                }
            }
            return packages;
        }
    }

    public static class WordTools {

        /**
         * The order here fixes the indexes 0 to 7 read in query.
         */
        private static final String[] PROJECTION = new String[]{
                WordTable._ID,
                WordTable.WORD_PACKAGE_ID,
                WordTable.WORD_NAME,
                WordTable.WORD_CATEGORY,
                WordTable.WORD_SUB_CATEGORY,
                WordTable.WORD_NUM_DETAIL,
                WordTable.WORD_LOCK_STATE,
                WordTable.WORD_IS_FIRST_PLAY
        };

        /** The words of a category in sortOrder (null: by name). */
        public static ArrayList<Word> getWordListByCategory(Context context, GameCategories category, String sortOrder) {
            return query(context, WordTable.WORD_CATEGORY + " = ?",
                    new String[]{String.valueOf(category.getValue())}, sortOrder);
        }

        /** The words of one sub-category of a category in sortOrder (null: by name). */
        public static ArrayList<Word> getWordListByCategory(Context context, GameCategories category, int subCategory,
                                                            String sortOrder) {
            return query(context, WordTable.WORD_CATEGORY + " = ? AND " + WordTable.WORD_SUB_CATEGORY + " = ?",
                    new String[]{String.valueOf(category.getValue()), String.valueOf(subCategory)}, sortOrder);
        }

        /** Every word of the body category (value category) in sortOrder (null: by name). */
        public static ArrayList<Word> getWordListInBodyGame(Context context, int category, String sortOrder) {
            // Takes the raw category number, not a GameCategories value, and matches it as stored.
            return query(context, WordTable.WORD_CATEGORY + " = ?", new String[]{String.valueOf(category)}, sortOrder);
        }

        /** Writes the word's lock and first-play flags back to its row. */
        public static int updateWord(Context context, Word word) {
            ContentValues values = new ContentValues();
            // Only the lock and first-play flags are written, as 1 or 0; the result is the number
            // of rows changed.
            values.put(WordTable.WORD_LOCK_STATE, word.isLocked() ? 1 : 0);
            values.put(WordTable.WORD_IS_FIRST_PLAY, word.isFirstPlay() ? 1 : 0);
            return context.getContentResolver().update(WordTable.CONTENT_URI, values,
                    WordTable._ID + " = ?", new String[]{String.valueOf(word.getId())});
        }

        /** Locks or unlocks every word of a package. */
        public static int updatePackageWordsLockState(Context context, int packageId, boolean isLocked) {
            ContentValues values = new ContentValues();
            values.put(WordTable.WORD_LOCK_STATE, isLocked ? 1 : 0);
            // Matches on the words' package id column; it returns how many words changed, and 0
            // when the package has none.
            return context.getContentResolver().update(WordTable.CONTENT_URI, values,
                    WordTable.WORD_PACKAGE_ID + " = ?", new String[]{String.valueOf(packageId)});
        }

        private static ArrayList<Word> query(Context context, String selection, String[] selectionArgs, String sortOrder) {
            ArrayList<Word> words = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(WordTable.CONTENT_URI, PROJECTION,
                    selection, selectionArgs, sortOrder == null ? WordTable.DEFAULT_SORT_ORDER : sortOrder)) {
                while (cursor != null && cursor.moveToNext()) {
                    Word word = new Word();
                    word.setId(cursor.getLong(0));
                    word.setPkgId(cursor.getLong(1));
                    word.setWordName(cursor.getString(2));
                    // Uses the same rule as packages: the stored category must be a valid position
                    // in GameCategories.values().
                    word.setCategoryType(GameCategories.values()[cursor.getInt(3)]);
                    word.setSubCategoryType(cursor.getInt(4));
                    word.setNumDetails(cursor.getString(5));
                    word.setIsLocked(cursor.getInt(6) != 0);
                    word.setIsFirstPlay(cursor.getInt(7) != 0);
                    words.add(word);
                }
            }
            return words;
        }
    }

    public static class PushMessageTools {

        public static void insert(Context context, PushMessage pushMessage) {
            // toValues carries no _ID, so the provider assigns one; the id is not read back into
            // pushMessage.
            context.getContentResolver().insert(PushMessageTable.CONTENT_URI, toValues(pushMessage));
        }

        /** Writes the message's fields back to its row. */
        public static void update(Context context, PushMessage pushMessage) {
            // Overwrites every column that toValues fills on the row with the message's id.
            context.getContentResolver().update(PushMessageTable.CONTENT_URI, toValues(pushMessage),
                    PushMessageTable._ID + " = ?", new String[]{String.valueOf(pushMessage.getId())});
        }

        public static void deleteMessage(Context context, PushMessage pushMessage) {
            context.getContentResolver().delete(PushMessageTable.CONTENT_URI,
                    PushMessageTable._ID + " = ?", new String[]{String.valueOf(pushMessage.getId())});
        }

        /** The stored new-app messages, newest first; an empty list when there is none. */
        public static ArrayList<PushMessage> getNewAppMessage(Context context) {
            ArrayList<PushMessage> messages = new ArrayList<>();
            // A null projection returns all columns, from which the PushMessage(Cursor)
            // constructor reads.
            try (Cursor cursor = context.getContentResolver().query(PushMessageTable.CONTENT_URI, null,
                    PushMessageTable.TYP_TYPE_MSG + " = ?",
                    new String[]{String.valueOf(PushMessage.PushMessageType.NEW_APP.getValue())},
                    PushMessageTable.DEFAULT_SORT_ORDER)) {
                while (cursor != null && cursor.moveToNext()) {
                    messages.add(new PushMessage(cursor));
                }
            }
            return messages;
        }

        /**
         * Booleans are stored as 1 or 0, and _ID is left out so the same values serve both insert
         * and update.
         */
        private static ContentValues toValues(PushMessage pushMessage) {
            ContentValues values = new ContentValues();
            values.put(PushMessageTable.COD_NOTIFICATIONID_MSG, pushMessage.getCodNotificationIdMsg());
            values.put(PushMessageTable.DES_TITLE_MSG, pushMessage.getDesTitleMsg());
            values.put(PushMessageTable.DES_BODY_MSG, pushMessage.getDesBodyMsg());
            values.put(PushMessageTable.DES_LAUNCHURL_MSG, pushMessage.getDesLaunchUrlMsg());
            values.put(PushMessageTable.DES_ADDITIONALDATA_MSG, pushMessage.getDesAdditionalDateMsg());
            values.put(PushMessageTable.DES_SMALLICON_MSG, pushMessage.getDesSmallIconMsg());
            values.put(PushMessageTable.DES_LARGEICON_MSG, pushMessage.getDesLargeIconMsg());
            values.put(PushMessageTable.DES_BIGPICTURE_MSG, pushMessage.getDesBigPictureMsg());
            values.put(PushMessageTable.DES_SOUND_MSG, pushMessage.getDesSoundMsg());
            values.put(PushMessageTable.DES_GROUPKEY_MSG, pushMessage.getDesGroupKeyMsg());
            values.put(PushMessageTable.DES_GROUPMESSAGE_MSG, pushMessage.getDesGroupMessageMsg());
            values.put(PushMessageTable.DES_RAWPAYLOAD_MSG, pushMessage.getDesRawPayloadMsg());
            values.put(PushMessageTable.DAT_RECEIVEDATE_MSG, pushMessage.getDatReceiveDateMsg());
            values.put(PushMessageTable.FLG_SEEN_MSG, pushMessage.isFlgSeenMsg() ? 1 : 0);
            values.put(PushMessageTable.FLG_FAVORITE_MSG, pushMessage.isFlgFavorite() ? 1 : 0);
            // With no type, the column is left out, so an update keeps the stored type and an
            // insert does not set one.
            if (pushMessage.getTypTypeMsg() != null) {
                values.put(PushMessageTable.TYP_TYPE_MSG, pushMessage.getTypTypeMsg().getValue());
            }
            return values;
        }
    }

    public static class ErrorLogTools {

        /** Stores an uncaught exception with its thread and stack trace, not yet sent. */
        public static void saveException(Context context, Thread thread, Throwable throwable) {
            ContentValues values = new ContentValues();
            values.put(ErrorLogTable.ERROR_DATE, System.currentTimeMillis());
            // A null thread is written as "thread: null", followed by the full stack trace.
            values.put(ErrorLogTable.ERROR_DESCRIPTION, "thread: " + (thread == null ? null : thread.getName())
                    + "\n" + Log.getStackTraceString(throwable));
            // A send count of 0 is what hasErrorLogForSend looks for.
            values.put(ErrorLogTable.ERROR_SEND_COUNT, 0);
            context.getContentResolver().insert(ErrorLogTable.CONTENT_URI, values);
        }

        public static ArrayList<ErrorLogData> getErrorLogDataList(Context context) {
            ArrayList<ErrorLogData> errors = new ArrayList<>();
            // No selection is given, so every stored error is returned, whether sent or not.
            try (Cursor cursor = context.getContentResolver().query(ErrorLogTable.CONTENT_URI,
                    new String[]{ErrorLogTable._ID, ErrorLogTable.ERROR_DATE, ErrorLogTable.ERROR_DESCRIPTION},
                    null, null, ErrorLogTable.DEFAULT_SORT_ORDER)) {
                while (cursor != null && cursor.moveToNext()) {
                    errors.add(new ErrorLogData(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)));
                }
            }
            return errors;
        }

        /** Whether an error has not been sent yet. */
        public static boolean hasErrorLogForSend(Context context) {
            // True when at least one error row still has a send count of 0.
            return hasRow(context, ErrorLogTable.CONTENT_URI, ErrorLogTable.ERROR_SEND_COUNT + " = ?", new String[]{"0"});
        }
    }

    public static class LogTools {

        public static ArrayList<LogData> getLogDataList(Context context) {
            ArrayList<LogData> logs = new ArrayList<>();
            // No selection is given, so every stored log is returned, whether sent or not.
            try (Cursor cursor = context.getContentResolver().query(LogTable.CONTENT_URI,
                    new String[]{LogTable._ID, LogTable.LOG_ENTER_DATE, LogTable.LOG_EXIT_DATE,
                            LogTable.LOG_GAME_CATEGORY, LogTable.LOG_WORD_COUNT},
                    null, null, LogTable.DEFAULT_SORT_ORDER)) {
                while (cursor != null && cursor.moveToNext()) {
                    logs.add(new LogData(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2),
                            cursor.getInt(3), cursor.getInt(4)));
                }
            }
            return logs;
        }

        /** Whether a log has not been sent yet. */
        public static boolean hasLogForSend(Context context) {
            // True when at least one log row still has a send count of 0.
            return hasRow(context, LogTable.CONTENT_URI, LogTable.LOG_SEND_COUNT + " = ?", new String[]{"0"});
        }
    }

    public static class MobileUserTools {

        /** The first registered user, or null when none registered yet. */
        public static MobileUser getFirstMobileUser(Context context) {
            // The lowest _ID comes first and only that row is read; after replace it is the one
            // stored user.
            try (Cursor cursor = context.getContentResolver().query(MobileUserTable.CONTENT_URI,
                    new String[]{MobileUserTable._ID, MobileUserTable.USER_MOBILE, MobileUserTable.USER_EMAIL,
                            MobileUserTable.USER_IMEI, MobileUserTable.USER_INSERT_DATE,
                            MobileUserTable.USER_ACTIVATION_CODE},
                    null, null, MobileUserTable._ID + " ASC")) {
                // A null cursor or an empty table gives null.
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                MobileUser mobileUser = new MobileUser();
                mobileUser.setId(cursor.getLong(0));
                mobileUser.setMobileNumber(cursor.getString(1));
                mobileUser.setEmail(cursor.getString(2));
                mobileUser.setImei(cursor.getString(3));
                mobileUser.setInsertDate(cursor.getLong(4));
                mobileUser.setActivationCode(cursor.getInt(5));
                return mobileUser;
            }
        }

        /** Replaces any stored user with this one, so a single user is kept. */
        public static void replace(Context context, MobileUser mobileUser) {
            // Deletes every row first, then inserts; the insert carries no _ID, so the provider
            // gives the user a new id each time.
            context.getContentResolver().delete(MobileUserTable.CONTENT_URI, null, null);
            ContentValues values = new ContentValues();
            values.put(MobileUserTable.USER_MOBILE, mobileUser.getMobileNumber());
            values.put(MobileUserTable.USER_EMAIL, mobileUser.getEmail());
            values.put(MobileUserTable.USER_IMEI, mobileUser.getImei());
            values.put(MobileUserTable.USER_INSERT_DATE, mobileUser.getInsertDate());
            values.put(MobileUserTable.USER_ACTIVATION_CODE, mobileUser.getActivationCode());
            context.getContentResolver().insert(MobileUserTable.CONTENT_URI, values);
        }
    }
}
