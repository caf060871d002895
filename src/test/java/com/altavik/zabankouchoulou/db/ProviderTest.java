/*
 * Robolectric tests of the game's content provider, reached through the application's
 * ContentResolver. They cover queries, insert, update and delete on several tables; the rejection
 * of unknown URIs, of inserts and updates on a row URI, and of columns from another table; the
 * MIME types it reports; and that bulkInsert and applyBatch leave nothing behind when one row
 * fails. setUp fetches the resolver before each test, and count is the shared way to check how
 * many rows a URI and selection match.
 */
package com.altavik.zabankouchoulou.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The game data through the content provider registered in the manifest, on the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Returns the number of rows matched and closes the cursor through try-with-resources; empty
     * varargs become null selection args, so callers can leave them off when the selection has no
     * "?".
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void queriesAndChangesTheGameData() {
        try (Cursor words = resolver.query(GameContract.WordTable.CONTENT_URI, null, null, null,
                GameContract.WordTable.DEFAULT_SORT_ORDER)) {
            // Only a lower bound is checked, so adding words to the shipped data does not break
            // the test.
            assertTrue(words.getCount() > 20);
        }
        try (Cursor packages = resolver.query(GameContract.PackageTable.CONTENT_URI,
                new String[]{GameContract.PackageTable._ID, GameContract.PackageTable.PACKAGE_IS_BOUGHT},
                null, null, GameContract.PackageTable.DEFAULT_SORT_ORDER)) {
            // The shipped data holds 21 packages. Column 1 is PACKAGE_IS_BOUGHT, the second column
            // of the projection, and the default sort puts packages not yet bought first, so the
            // first row reads 0.
            assertEquals(21, packages.getCount());
            // not bought first
            packages.moveToFirst();
            assertEquals(0, packages.getInt(1));
        }
        // withAppendedId addresses the single word with _id 1, which must come back as exactly one
        // row named "apple".
        try (Cursor one = resolver.query(ContentUris.withAppendedId(GameContract.WordTable.CONTENT_URI, 1),
                new String[]{GameContract.WordTable.WORD_NAME}, null, null, null)) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("apple", one.getString(0));
        }

        ContentValues values = new ContentValues();
        values.put(GameContract.PushMessageTable.DES_TITLE_MSG, "title");
        values.put(GameContract.PushMessageTable.DES_BODY_MSG, "body");
        Uri row = resolver.insert(GameContract.PushMessageTable.CONTENT_URI, values);
        assertNotNull(row);
        // parseId takes the id at the end of the returned URI; it is reused as a string selection
        // arg below, and count(row) checks that the row URI finds exactly the new message.
        String id = String.valueOf(ContentUris.parseId(row));
        assertEquals(1, count(row, null));

        ContentValues seen = new ContentValues();
        seen.put(GameContract.PushMessageTable.FLG_SEEN_MSG, 1);
        // The update goes through the table URI with an _id selection, because updates on a row
        // URI are refused (see the next test).
        assertEquals(1, resolver.update(GameContract.PushMessageTable.CONTENT_URI, seen, "_id = ?",
                new String[]{id}));
        assertEquals(1, count(GameContract.PushMessageTable.CONTENT_URI, "flg_seen_msg = 1 AND _id = ?", id));

        // Deleting through the row URI removes that one message, so querying the same URI
        // afterwards matches 0 rows.
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, count(row, null));
    }

    @Test
    public void refusesUnknownUrisAndSingleRowUpdates() {
        Uri unknown = Uri.parse("content://" + GameContract.AUTHORITY + "/nothing");
        // Each try passes only if the call throws IllegalArgumentException; fail is reached only
        // when the provider accepts the call.
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Inserts and updates on a row URI are rejected; they are accepted only on a table
            // URI.
            resolver.insert(ContentUris.withAppendedId(GameContract.WordTable.CONTENT_URI, 1), new ContentValues());
            fail("insert on a row");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.update(ContentUris.withAppendedId(GameContract.WordTable.CONTENT_URI, 1), new ContentValues(), null, null);
            fail("update on a row");
        } catch (IllegalArgumentException expected) {
        }
        // the projection maps let only the table's own columns through
        try {
            resolver.query(GameContract.WordTable.CONTENT_URI, new String[]{"des_sku_pkg"}, null, null, null);
            fail("foreign column");
        } catch (IllegalArgumentException expected) {
        }
        // A row URI reports the table's item type, and a table URI reports its CONTENT_TYPE.
        assertEquals("vnd.android.cursor.item/vnd.altavik.zabankouchoulou.log",
                resolver.getType(ContentUris.withAppendedId(GameContract.LogTable.CONTENT_URI, 3)));
        assertEquals(GameContract.DrawItemTable.CONTENT_TYPE, resolver.getType(GameContract.DrawItemTable.CONTENT_URI));
    }

    @Test
    public void singleRowDeleteKeepsToItsRow() {
        // a selection that would match every word still removes only the addressed one
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(GameContract.WordTable.CONTENT_URI, 2),
                "1 = 1 OR 1 = 1", null));
        // Row 2 is gone and row 1 stays, so the OR in the selection did not widen the delete.
        // Joined without parentheses as "_id = 2 AND 1 = 1 OR 1 = 1", SQL precedence would have
        // matched every word.
        assertEquals(0, count(GameContract.WordTable.CONTENT_URI, "_id = 2"));
        assertEquals(1, count(GameContract.WordTable.CONTENT_URI, "_id = 1"));
    }

    @Test
    public void bulkInsertAndBatchAreAllOrNothing() throws Exception {
        // The count is taken first, so the checks below do not depend on how many error-log rows
        // the shipped database holds.
        int before = count(GameContract.ErrorLogTable.CONTENT_URI, null);
        ContentValues good = new ContentValues();
        good.put(GameContract.ErrorLogTable.ERROR_DESCRIPTION, "e");
        ContentValues bad = new ContentValues();
        bad.put("no_such_column", 1);
        try {
            // The second row names an unknown column, so the call throws SQLException; the count
            // staying at before shows that the good first row was rolled back too.
            resolver.bulkInsert(GameContract.ErrorLogTable.CONTENT_URI, new ContentValues[]{good, bad});
            fail("bulk insert with a bad row");
        } catch (SQLException expected) {
        }
        assertEquals(before, count(GameContract.ErrorLogTable.CONTENT_URI, null));
        // Two good rows both go in, and bulkInsert returns 2.
        assertEquals(2, resolver.bulkInsert(GameContract.ErrorLogTable.CONTENT_URI, new ContentValues[]{good, good}));
        assertEquals(before + 2, count(GameContract.ErrorLogTable.CONTENT_URI, null));

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The update marks package 5 as bought, and the insert after it names an unknown column
        // and fails; either exception type is accepted.
        ops.add(ContentProviderOperation.newUpdate(GameContract.PackageTable.CONTENT_URI)
                .withSelection("_id = ?", new String[]{"5"})
                .withValue(GameContract.PackageTable.PACKAGE_IS_BOUGHT, 1).build());
        ops.add(ContentProviderOperation.newInsert(GameContract.PackageTable.CONTENT_URI)
                .withValue("no_such_column", 1).build());
        try {
            resolver.applyBatch(GameContract.AUTHORITY, ops);
            fail("batch with a bad insert");
        } catch (SQLException | OperationApplicationException expected) {
        }
        // Package 5 must still be unbought, which shows the update was undone together with the
        // failed insert.
        assertEquals(0, count(GameContract.PackageTable.CONTENT_URI, "_id = 5 AND flg_isbought_pkg = 1"));
    }
}
