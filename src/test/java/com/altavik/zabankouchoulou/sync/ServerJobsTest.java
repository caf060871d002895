/*
 * Runs the program's server work under Robolectric against GameServerStandIn, which is started
 * before each test and stopped after it. Each test queues server-side changes, or sets nothing up,
 * and then drives an app entry point: the launcher start with the sync binder, the mobile dialog
 * with an incoming SMS broadcast, or the log screen's buttons. Answers come back on other threads
 * and are delivered on the main looper. For that reason each test polls with waitFor, which idles
 * the looper between short sleeps. Results are read back through the content resolver (row), the
 * shared preferences file, the DataBaseTools helpers and what GameServerStandIn recorded.
 */
package com.altavik.zabankouchoulou.sync;

import static com.altavik.zabankouchoulou.TestScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altavik.game.enumeration.ServerUpdateState;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameContract.LogTable;
import com.altavik.zabankouchoulou.db.GameContract.PackageTable;
import com.altavik.zabankouchoulou.db.GameContract.WordTable;
import com.altavik.zabankouchoulou.service.LoggerIntentService;
import com.altavik.zabankouchoulou.ui.activity.LogsAndErrorsActivity;
import com.altavik.zabankouchoulou.ui.activity.NumberGamesListActivity;
import com.altavik.zabankouchoulou.ui.activity.SplashActivity;
import com.altavik.zabankouchoulou.ui.dialog.GetMobileDialogFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServerStandIn;

/**
 * The jobs that talk to the game's server (its stand-in on loopback): a sync run, the mobile
 * registration completed by the activation SMS, and the log and error reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Fields are initialised in declaration order, so app exists before resolver is taken from it;
     * both are per test instance.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void startServer() {
        // The exact-list checks on syncTimesAsked, logsReceived and errorsReceived rely on each
        // test beginning with no recorded requests.
        GameServerStandIn.start();
        // the host's media stand-in knows every sound (the numbers list plays its music)
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopServer() {
        GameServerStandIn.stop();
    }

    @Test
    public void startAsksForASyncThatInsertsUpdatesAndDeletesPackagesAndWords() throws Exception {
        // The queued batch is insert package 200, update package 5, delete package 102, then
        // insert word 900, update word 2 and delete word 3.
        GameServerStandIn.changePackage(GameServerStandIn.INSERT, 200, "shapes_2", 8, "shapes 2", 4000);
        GameServerStandIn.changePackage(GameServerStandIn.UPDATE, 5, "alphabet", 0, "alphabet new", 2500);
        GameServerStandIn.changePackage(GameServerStandIn.DELETE, 102, "", 0, "", 0);
        GameServerStandIn.changeWord(GameServerStandIn.INSERT, 900, 200, "star", 8, true);
        GameServerStandIn.changeWord(GameServerStandIn.UPDATE, 2, 1, "bat", 0, false);
        // The value returned for the last queued change is kept; the wait below treats the sync as
        // finished once the stored update date equals it.
        long last = GameServerStandIn.changeWord(GameServerStandIn.DELETE, 3, 1, "", 0, false);

        // the program starts from the launcher; the host keeps the account and the sync asked for
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).create();
        Account[] accounts = AccountManager.get(app).getAccountsByType(SyncAdapter.ACCOUNT_TYPE);
        // The first launch created exactly one account of the adapter's type.
        assertEquals(1, accounts.length);
        ShadowContentResolver.Status asked = ShadowContentResolver.getStatus(accounts[0], SyncAdapter.AUTHORITY);
        // One sync request comes from the first launch, and automatic sync is switched on for the
        // account.
        assertEquals(1, asked.syncRequests);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], SyncAdapter.AUTHORITY));
        // a later start asks again, on the account that now exists
        Robolectric.buildActivity(SplashActivity.class).create();
        // asked is the same status object the shadow keeps updating, so the second launch's
        // request raises its count to 2.
        assertEquals(2, asked.syncRequests);

        // the sync framework (a system caller) binds SyncService and runs that sync on the account
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // onBind with the sync-adapter action returns a binder, and Stub.asInterface wraps it as
        // the framework would; the calling uid was set first so the call looks like it comes from
        // the system process.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter")));
        // The extras recorded with the launch's request are passed on, so the sync runs with what
        // the app asked for; the null first argument is the sync context.
        adapter.startSync(null, SyncAdapter.AUTHORITY, accounts[0], asked.syncExtras);
        // The sync works off the main thread and is done once the stored update date equals last.
        waitFor(() -> SharedPreferencesTools.getUpdateDate(app) == last);

        // The server was asked exactly once, with update date 0, because no date was stored before
        // this sync.
        assertEquals(List.of(0L), GameServerStandIn.syncTimesAsked());
        // row joins the named columns with '|' in the order given: name, price 4000, category 8
        // and bought flag 0 for the newly inserted package.
        assertEquals("shapes 2|4000|8|0", row(PackageTable.CONTENT_URI, 200, "nam_name_pkg", "num_price_pkg",
                "typ_category_pkg", "flg_isbought_pkg"));
        assertEquals("alphabet new|2500", row(PackageTable.CONTENT_URI, 5, "nam_name_pkg", "num_price_pkg"));
        // A deleted row makes row return null.
        assertNull(row(PackageTable.CONTENT_URI, 102, "nam_name_pkg"));
        // Word 900 belongs to the new package 200, and the true lock argument is stored as flag 1.
        assertEquals("200|star|8|1", row(WordTable.CONTENT_URI, 900, "pkg_id", "nam_word_wrd",
                "typ_category_wrd", "flg_lock_wrd"));
        // The false lock argument is stored as flag 0 on the updated word 2.
        assertEquals("bat|0", row(WordTable.CONTENT_URI, 2, "nam_word_wrd", "flg_lock_wrd"));
        assertNull(row(WordTable.CONTENT_URI, 3, "nam_word_wrd"));
        // no getter is called in the code: read the stored state as the settings file holds it
        assertEquals(ServerUpdateState.UNAVAILABLE.getValue(), app.getSharedPreferences("game_preferences", 0)
                .getInt("server_update_state", -1));
    }

    @Test
    public void aSyncWhoseChangesFailKeepsItsSynctimeAndAsksAgain() throws Exception {
        // Package 200 is queued together with a word insert whose _id already exists, and the test
        // expects that whole batch to fail.
        GameServerStandIn.changePackage(GameServerStandIn.INSERT, 200, "shapes_2", 8, "shapes 2", 4000);
        // the seed already has word 2
        GameServerStandIn.changeWord(GameServerStandIn.INSERT, 2, 200, "star", 8, true);

        Robolectric.buildActivity(SplashActivity.class).create();
        Account account = AccountManager.get(app).getAccountsByType(SyncAdapter.ACCOUNT_TYPE)[0];
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter")));
        adapter.startSync(null, SyncAdapter.AUTHORITY, account, new Bundle());
        // The update date does not move on failure, so the wait is on the state key appearing
        // instead.
        waitFor(() -> app.getSharedPreferences("game_preferences", 0).contains("server_update_state"));

        // After the failure the state is AVAILABLE, not the UNAVAILABLE that a successful sync
        // leaves.
        assertEquals(ServerUpdateState.AVAILABLE.getValue(), app.getSharedPreferences("game_preferences", 0)
                .getInt("server_update_state", -1));
        // The package queued with the failing word is absent too, so no part of the batch was
        // kept.
        assertNull(row(PackageTable.CONTENT_URI, 200, "nam_name_pkg"));
        adapter.startSync(null, SyncAdapter.AUTHORITY, account, new Bundle());
        waitFor(() -> GameServerStandIn.syncTimesAsked().size() == 2);
        // Both runs asked with 0, because the failed run stored no new update date.
        assertEquals(List.of(0L, 0L), GameServerStandIn.syncTimesAsked());
    }

    @Test
    public void mobileNumberIsRegisteredAndTheActivationSmsOpensNumbers() throws Exception {
        // the home screen shows the dialog through the numbers tile; a numbers list activity hosts it here
        Activity host = Robolectric.buildActivity(NumberGamesListActivity.class).setup().get();
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] completed = {false};
        GetMobileDialogFragment dialog = GetMobileDialogFragment.showDialog(host, () -> completed[0] = true);
        // Idling runs the pending fragment transaction so that the dialog and its window exist.
        idle();
        View window = dialog.getDialog().getWindow().getDecorView();
        // The first EditText in the dialog window is the number field; the send button is found by
        // its exact label.
        EditText number = find(window, EditText.class).get(0);
        Button send = button(window, app.getString(R.string.btn_send_mobile_number));

        // An empty field, five digits, and a ten-digit number starting 09 are each refused with
        // the wrong-number toast; the eleven-digit form is tried below.
        for (String wrong : new String[]{"", "12345", "0912123456"}) {
            number.setText(wrong);
            send.performClick();
            assertEquals(app.getString(R.string.msg_wrong_mobile_number), ShadowToast.getTextOfLatestToast());
        }
        // No refused number stored a mobile user.
        assertNull(DataBaseTools.MobileUserTools.getFirstMobileUser(app));

        number.setText("09121234567");
        send.performClick();
        // The number counts as accepted once the server's answer has stored a mobile user.
        waitFor(() -> DataBaseTools.MobileUserTools.getFirstMobileUser(app) != null);
        String sms = GameServerStandIn.activationSms("09121234567");
        // The SMS for that number must be the fixed first-part text, a space, and the stored
        // user's activation code.
        assertEquals(sms, app.getString(R.string.msg_sms_messages_first_part_text) + " "
                + DataBaseTools.MobileUserTools.getFirstMobileUser(app).getActivationCode());
        // After registration the same button carries the activation label.
        assertEquals(app.getString(R.string.btn_active_game), send.getText().toString());

        // the phone delivers the server's SMS
        Intent smsReceived = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(sms)});
        // The PDU goes under "pdus", the extra the standard SMS-received intent uses; idling
        // delivers the broadcast to the app's receivers.
        app.sendBroadcast(smsReceived);
        idle();

        // Activation marks package 11 as bought, and the query below finds none of its words still
        // locked.
        assertEquals("1", row(PackageTable.CONTENT_URI, 11, "flg_isbought_pkg"));
        try (Cursor locked = resolver.query(WordTable.CONTENT_URI, null, "pkg_id = ? AND flg_lock_wrd = ?",
                new String[]{"11", "1"}, null)) {
            assertEquals(0, locked.getCount());
        }
        // The completion callback ran and the dialog is no longer added.
        assertTrue(completed[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void logsAndErrorsAreShownSentTheErrorButtonStoresAnErrorAndUpdatesAreAsked() {
        // a visit logged earlier (this code has no visit logger)
        ContentValues visit = new ContentValues();
        // These four values are printed back verbatim by the log screen below: 1000, 61000,
        // category 5 and word count 7.
        visit.put(LogTable.LOG_ENTER_DATE, 1000L);
        visit.put(LogTable.LOG_EXIT_DATE, 61000L);
        visit.put(LogTable.LOG_GAME_CATEGORY, 5);
        visit.put(LogTable.LOG_WORD_COUNT, 7);
        resolver.insert(LogTable.CONTENT_URI, visit);

        // the error button: its exception goes to the app's uncaught-exception handler, as the
        // main looper would hand it; a NullPointerException is not stored, so press until one is
        LogsAndErrorsActivity screen = Robolectric.buildActivity(LogsAndErrorsActivity.class).setup().get();
        // The loop stops as soon as one error is stored, so exactly one is expected after it; it
        // gives up after 60 presses.
        for (int i = 0; i < 60 && DataBaseTools.ErrorLogTools.getErrorLogDataList(app).isEmpty(); i++) {
            try {
                screen.findViewById(R.id.generate_random_error).performClick();
            } catch (RuntimeException e) {
                // Handing the exception to the default handler is what gets it stored; left
                // uncaught here, it would only fail the test.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
        assertEquals(1, DataBaseTools.ErrorLogTools.getErrorLogDataList(app).size());

        // A new screen is built so it reads the error stored after the first screen had been set
        // up.
        screen = Robolectric.buildActivity(LogsAndErrorsActivity.class).setup().get();
        TextView logs = screen.findViewById(R.id.log_data);
        TextView errors = screen.findViewById(R.id.error_log_data);
        // Each entry is printed as its index, its four fields and a blank line.
        assertEquals("Log Data:\n0)\nEnter Date: 1000\nExit Date: 61000\nGame category: 5\nWord Count: 7\n\n",
                logs.getText().toString());
        assertTrue(errors.getText().toString().contains("java.lang.ArithmeticException"));
        screen.findViewById(R.id.log_data_button).performClick();
        assertEquals(View.VISIBLE, logs.getVisibility());

        // Sending logs only: the screen asks for LoggerIntentService, runLoggerService runs it,
        // and afterwards no log is waiting while the error still is.
        screen.findViewById(R.id.send_log_data_button).performClick();
        runLoggerService(screen);
        waitFor(() -> !DataBaseTools.LogTools.hasLogForSend(app));
        // The server receives the word count as the text "7".
        assertEquals("7", GameServerStandIn.logsReceived().get(0).optString("NUM_WORDCOUNT_LOG"));
        assertTrue(GameServerStandIn.errorsReceived().isEmpty());
        assertTrue(DataBaseTools.ErrorLogTools.hasErrorLogForSend(app));

        screen.findViewById(R.id.send_error_log_data_button).performClick();
        runLoggerService(screen);
        waitFor(() -> !DataBaseTools.ErrorLogTools.hasErrorLogForSend(app));
        assertTrue(GameServerStandIn.errorsReceived().get(0).optString("DES_DESCRIPTION_ERRLG")
                .contains("ArithmeticException"));
        // Sending the errors did not send the log a second time.
        assertEquals(1, GameServerStandIn.logsReceived().size());

        // the update button asks with the stored update date and shows the server's answer
        SharedPreferencesTools.saveUpdateDate(app, 5000L);
        TextView update = screen.findViewById(R.id.update_packages_text_view);
        screen.findViewById(R.id.get_update_button).performClick();
        // The reply text appears only after Volley delivers on the main looper, so the wait is on
        // its content.
        waitFor(() -> update.getText().toString().contains("synctime"));
        assertEquals(List.of(5000L), GameServerStandIn.syncTimesAsked());
    }

    /** The host starts the service that the screen asked for. */
    private void runLoggerService(Activity screen) {
        // The activity's shadow records the start request instead of running it; the test checks
        // its target before running it by hand.
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(LoggerIntentService.class.getName(), started.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1 runs the intent, as the host would
        // on its own.
        Robolectric.buildService(LoggerIntentService.class, started).create().startCommand(0, 1);
    }

    /** An SMS-DELIVER PDU (no service centre, UCS-2 text) as the phone hands it to receivers. */
    private static byte[] deliverPdu(String text) throws Exception {
        // Big-endian UTF-16 gives two bytes per character in the basic plane, so "abc" becomes 6
        // bytes.
        byte[] body = text.getBytes("UTF-16BE");
        // The header is fixed except its last byte, the body length; the cast keeps only the low
        // eight bits, so the length is exact up to 255 bytes.
        byte[] head = {0x00, 0x04, 0x0B, (byte) 0x91, (byte) 0x89, 0x21, 0x43, 0x65, (byte) 0x87, (byte) 0xF9,
                0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length};
        // Header first, then body, in one array.
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        return pdu;
    }

    /** Volley answers on its own threads and delivers on the main looper. */
    private static void waitFor(BooleanSupplier done) {
        // The check runs before each round, so a condition already true ends at once; otherwise
        // there are up to 300 rounds of idling and a 20 ms sleep, at least six seconds, before the
        // assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Idling first runs whatever the network threads posted to the main looper since the
            // last round.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer from the server in time", done.getAsBoolean());
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's columns joined with '|', or null when there is no row with this _id. */
    private String row(Uri uri, long id, String... columns) {
        // Columns are read back by position, so the joined text follows the columns argument;
        // getString turns numbers into decimal text, so price 4000 gives "4000".
        try (Cursor c = resolver.query(uri, columns, "_id = ?", new String[]{String.valueOf(id)}, null)) {
            // An empty cursor means no row with this _id.
            if (!c.moveToFirst()) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (int i = 0; i < columns.length; i++) {
                values.add(c.getString(i));
            }
            return String.join("|", values);
        }
    }

    /**
     * Returns the first Button whose text equals the label exactly; if none matches, the test
     * fails.
     */
    private static Button button(View root, String text) {
        for (Button b : find(root, Button.class)) {
            if (text.equals(b.getText().toString())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
