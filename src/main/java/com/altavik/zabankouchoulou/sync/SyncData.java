/*
 * Turns the server's update reply into content provider operations and applies them to the package
 * and word tables. syncTables reads the reply's synctime, collects operations from
 * syncTablePackage and then syncTableWord, runs them together through applyBatch on
 * SyncAdapter.AUTHORITY, and saves the synctime for the next request. Each table helper maps every
 * JSON record to a model object, then to one insert, update or delete chosen through SyncOperation
 * by the record's status type. JSON keys are the upper-case forms of the column names, while the
 * operations write the lower-case names.
 */
package com.altavik.zabankouchoulou.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.altavik.zabankouchoulou.db.GameContract;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncData {
    private static final String DATA_KEY = "data";
    /**
     * The same key SyncAdapter sends in its request, so the value saved here is what the server
     * receives on the next sync.
     */
    private static final String SYNC_TIME_KEY = "synctime";
    /**
     * Keys of the two record arrays in the reply, one per table.
     */
    private static final String TABLE_PACKAGE_KEY = "package";
    private static final String TABLE_WORD_KEY = "word";

    /**
     * Returns false for a null reply or a missing or zero synctime, and writes nothing. Otherwise
     * it applies both tables in one batch; it saves the synctime and returns true only if that
     * batch succeeds.
     */
    public static boolean syncTables(final Context context, final ContentResolver contentResolver, JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // optLong gives 0 for a missing or non-numeric synctime, which the check below treats as a
        // failed reply.
        long newdate = jsonObject.optLong(SYNC_TIME_KEY);
        if (newdate==0) {
            // Error
            return false;
        }

        JSONArray jData = null;
        // When neither array is present the list stays empty and is still passed to applyBatch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Package operations come before word operations in the one batch; a missing array skips
        // that table.
        jData = jsonObject.optJSONArray(TABLE_PACKAGE_KEY);
        if (jData != null) {
            operations.addAll(syncTablePackage(jData));
        }
        jData = jsonObject.optJSONArray(TABLE_WORD_KEY);
        if (jData != null) {
            operations.addAll(syncTableWord(jData));
        }
        try {
            // One batch is one transaction: a failure commits nothing, so the next sync, which
            // sends the same synctime, applies it again.
            contentResolver.applyBatch(SyncAdapter.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        SharedPreferencesTools.saveUpdateDate(context,newdate);
        return true;
    }

    /**
     * Each array element becomes one insert, update or delete, chosen by its status type; syncTables
     * runs them in its one batch.
     */
    public static ArrayList<ContentProviderOperation> syncTablePackage(JSONArray data) {


        final Uri tUri = GameContract.PackageTable.CONTENT_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();


        JSONObject jData;
        // Records are handled in array order, so the operations keep the server's order within
        // this table.
        for (int i = 0; i < data.length(); i++) {
            jData = data.optJSONObject(i);
            // convert to package
            GamePackage pack = new GamePackage();

            // Keys are the upper-cased column names, e.g. cod_serial_pkg is read as
            // COD_SERIAL_PKG; a missing key yields 0 or an empty string from the opt getters.
            pack.setId(jData.optLong("cod_serial_pkg".toUpperCase()));
            pack.setSku(jData.optString("des_sku_pkg".toUpperCase()));
            // The category number is an index into GameCategories.values(), so 0 picks the first
            // constant; the operations below store that constant's getValue() rather than the
            // index.
            pack.setCategory(GameCategories.values()[jData.optInt("typ_category_pkg".toUpperCase())]);
            pack.setName(jData.optString("nam_name_pkg".toUpperCase()));
            pack.setDescription(jData.optString("des_description_pkg".toUpperCase()));
            pack.setPrice(jData.optInt("num_price_pkg".toUpperCase()));
            pack.setStatusType(jData.optInt("typ_status_pkg".toUpperCase()));
            pack.setStatusDate(jData.optLong("dat_status_pkg".toUpperCase()));
            pack.setStatusFlag(jData.optInt("flg_status_pkg".toUpperCase()));
            // A package from the server is never marked bought, so both insert and update write
            // false to flg_isbought_pkg.
            pack.setIsBought(false);


            // Status types 1, 2 and 3 select INSERT, UPDATE and DELETE by position: a status of 2
            // gives values()[1], which is UPDATE.
            SyncOperation operationType = SyncOperation.values()[pack.getStatusType() - 1];
            switch (operationType) {

                case INSERT:
                    // The insert carries the server's serial number as _id, so later updates and
                    // deletes from the server can match the row by that id.
                    operations.add(ContentProviderOperation.newInsert(GameContract.PackageTable.CONTENT_URI)
                            .withValue("_id", pack.getId())
                            .withValue("des_sku_pkg", pack.getSku())
                            .withValue("typ_category_pkg", pack.getCategory().getValue())
                            .withValue("nam_name_pkg", pack.getName())
                            .withValue("des_description_pkg", pack.getDescription())
                            .withValue("num_price_pkg", pack.getPrice())
                            .withValue("flg_isbought_pkg", pack.isBought())
                            .withValue("typ_status_pkg", pack.getStatusType())
                            .withValue("dat_status_pkg", pack.getStatusDate())
                            .withValue("flg_status_pkg", pack.getStatusFlag())
                            .withYieldAllowed(true)
                            .build());
                    break;
                case UPDATE:
                    // The update matches the row by _id and rewrites every column except the id.
                    operations.add(ContentProviderOperation.newUpdate(GameContract.PackageTable.CONTENT_URI)
                            .withSelection("_id" + " = ? ", new String[]{String.valueOf(pack.getId())})
                            .withValue("des_sku_pkg", pack.getSku())
                            .withValue("typ_category_pkg", pack.getCategory().getValue())
                            .withValue("nam_name_pkg", pack.getName())
                            .withValue("des_description_pkg", pack.getDescription())
                            .withValue("num_price_pkg", pack.getPrice())
                            .withValue("flg_isbought_pkg", pack.isBought())
                            .withValue("typ_status_pkg", pack.getStatusType())
                            .withValue("dat_status_pkg", pack.getStatusDate())
                            .withValue("flg_status_pkg", pack.getStatusFlag())
                            .withYieldAllowed(true)
                            .build());
                    break;
                case DELETE:
                    // A delete needs only the id; the other parsed fields are not used for it.
                    operations.add(ContentProviderOperation.newDelete(GameContract.PackageTable.CONTENT_URI)
                            .withSelection("_id" + " = ? ", new String[]{String.valueOf(pack.getId())})
                            .withYieldAllowed(true)
                            .build());
                    break;
            }

        }


        return operations;
    }

    /**
     * Builds the word table's operations the same way as syncTablePackage, one per array element,
     * for syncTables to run after the package operations.
     */
    public static ArrayList<ContentProviderOperation> syncTableWord(JSONArray data) {


        final Uri tUri = GameContract.WordTable.CONTENT_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();


        JSONObject jData;
        for (int i = 0; i < data.length(); i++) {
            jData = data.optJSONObject(i);
            // convert to word
            Word word = new Word();

            // pkg_id links the word to its package; because package operations come first in the
            // batch, a word can refer to a package added by the same reply.
            word.setId(jData.optLong("cod_serial_wrd".toUpperCase()));
            word.setPkgId(jData.optLong("pkg_id".toUpperCase()));
            word.setWordName(jData.optString("nam_word_wrd".toUpperCase()));
            word.setCategoryType(GameCategories.values()[jData.optInt("typ_category_wrd".toUpperCase())]);
            // flg_lock_wrd arrives as an integer; any non-zero value means locked, so 2 also
            // counts as locked.
            word.setIsLocked(jData.optInt("flg_lock_wrd".toUpperCase()) != 0);
            word.setStatusType(jData.optInt("typ_status_wrd".toUpperCase()));
            word.setStatusDate(jData.optLong("dat_status_wrd".toUpperCase()));
            word.setStatusFlag(jData.optInt("flg_status_wrd".toUpperCase()));
            word.setIsFirstPlay(true);


            // The same mapping as for packages: a status of 3 gives values()[2], which is DELETE.
            SyncOperation operationType = SyncOperation.values()[word.getStatusType() - 1];
            switch (operationType) {

                case INSERT:
                    // The insert keeps the server's serial number as _id and the package link as
                    // pkg_id.
                    operations.add(ContentProviderOperation.newInsert(GameContract.WordTable.CONTENT_URI)
                            .withValue("_id", word.getId())
                            .withValue("pkg_id", word.getPkgId())
                            .withValue("nam_word_wrd", word.getWordName())
                            .withValue("typ_category_wrd", word.getCategoryType().getValue())
                            .withValue("flg_lock_wrd", word.isLocked())
                            .withValue("typ_status_wrd", word.getStatusType())
                            .withValue("dat_status_wrd", word.getStatusDate())
                            .withValue("flg_status_wrd", word.getStatusFlag())
                            .withYieldAllowed(true)
                            .build());
                    break;
                case UPDATE:
                    // The update matches by _id and can move the word to another package through
                    // pkg_id.
                    operations.add(ContentProviderOperation.newUpdate(GameContract.WordTable.CONTENT_URI)
                            .withSelection("_id" + " = ? ", new String[]{String.valueOf(word.getId())})
                            .withValue("pkg_id", word.getPkgId())
                            .withValue("nam_word_wrd", word.getWordName())
                            .withValue("typ_category_wrd", word.getCategoryType().getValue())
                            .withValue("flg_lock_wrd", word.isLocked())
                            .withValue("typ_status_wrd", word.getStatusType())
                            .withValue("dat_status_wrd", word.getStatusDate())
                            .withValue("flg_status_wrd", word.getStatusFlag())
                            .withYieldAllowed(true)
                            .build());
                    break;
                case DELETE:
                    // The delete removes the word row by _id alone.
                    operations.add(ContentProviderOperation.newDelete(GameContract.WordTable.CONTENT_URI)
                            .withSelection("_id" + " = ? ", new String[]{String.valueOf(word.getId())})
                            .withYieldAllowed(true)
                            .build());
                    break;
            }

        }


        return operations;
    }
}
