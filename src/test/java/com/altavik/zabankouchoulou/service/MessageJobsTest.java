/*
 * Robolectric tests of push messages from delivery to display. deliver builds a RemoteMessage and
 * hands it to SsdFirebaseMessagingService, which stores it in PushMessageTable and posts a
 * notification; tapping that notification opens PushMessagesActivity; and the home screen's
 * message button lists the stored rows with favourite, delete, share and link buttons. The helpers
 * read the stored rows back in _id order, find list rows by their title, and step the main looper
 * and the clock. Before each test, hostMedia registers the home screen's music as a long loop and
 * gives every other sound 500 ms.
 */
package com.altavik.zabankouchoulou.service;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.find;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameContract.PushMessageTable;
import com.altavik.zabankouchoulou.onesignal.PushMessage;
import com.altavik.zabankouchoulou.ui.activity.GameCategoriesActivity;
import com.altavik.zabankouchoulou.ui.activity.PushMessagesActivity;
import com.altavik.zabankouchoulou.ui.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The message jobs: a delivered push is stored and notified, a message is shown full screen, and
 * the stored messages are listed with favourite, delete and share.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Used as the launch URL of the new-app message, and as the data that the VIEW intent it opens
     * must carry.
     */
    private static final String URL = "https://example.com/new_game";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The player list is thrown away: no test here inspects players, but the sounds that home
     * plays need a known duration.
     */
    @Before
    public void host() {
        // the host's media stand-in knows every sound: home's help voice, then its looped music
        hostMedia(new ArrayList<>(), 500, "game/game_categories/game_categories_bg.mp3");
    }

    @Test
    public void receivedPushIsStoredAndNotifiedOpeningTheMessageScreen() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // no type key: a discount; type 2: a new app
        for (String type : new String[]{null, "2"}) {
            deliver("Title " + type, "Body " + type, type, null);
            // Notifications are cancelled at the end of each round, so this round's notification
            // is always at index 0.
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Title " + type, notification.extras.getString(Notification.EXTRA_TITLE));
            // getSavedIntent shows what tapping the notification would start, and it must target
            // PushMessagesActivity.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(PushMessagesActivity.class.getName(), tap.getComponent().getClassName());
            manager.cancelAll();
        }
        // storedMessages sorts by _id, so messages come back in delivery order: the discount, then
        // the new app.
        List<PushMessage> stored = storedMessages();
        assertEquals(2, stored.size());
        assertEquals(PushMessage.PushMessageType.Discount, stored.get(0).getTypTypeMsg());
        assertEquals(PushMessage.PushMessageType.NEW_APP, stored.get(1).getTypTypeMsg());
        assertEquals("Body 2", stored.get(1).getDesBodyMsg());
    }

    @Test
    public void shownMessageTapPlaysExitThenOpensTheLinkOrTheSplash() {
        // the wobble repeats without end: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        // Type "2" with a link; the first TextView under the decor view is the message body.
        PushMessagesActivity newApp = showMessage("2", URL);
        TextView body = find(newApp.getWindow().getDecorView(), TextView.class).get(0);
        assertEquals("Body", body.getText().toString());
        // Three parents up from the body is the frame that carries a background and is scaled by
        // the exit animation.
        View frame = (View) body.getParent().getParent().getParent();
        assertTrue(frame.getBackground() != null);

        // After the tap, at 1500 ms the frame has shrunk but nothing has started yet; by 3100 ms
        // in all, the VIEW intent for URL has started.
        body.performClick();
        advance(1500);
        assertTrue(frame.getScaleX() < 1f);
        assertNull(shadowOf(newApp).getNextStartedActivity());
        advance(1600);
        Intent next = shadowOf(newApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(URL, next.getDataString());

        // Type "1" is not a new-app message, so the same tap and wait end at SplashActivity
        // instead of the link.
        PushMessagesActivity discount = showMessage("1", URL);
        find(discount.getWindow().getDecorView(), TextView.class).get(0).performClick();
        advance(3100);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(discount).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listedMessagesAreFavouredDeletedAndShared() {
        deliver("Sale", "Half price", "1", null);
        deliver("New", "A new game", "2", URL);
        RecyclerView list = openMessageList();
        assertEquals(2, list.getAdapter().getItemCount());

        // Two deliveries with different titles give two list rows, which row finds by title.
        View sale = row(list, "Sale");
        sale.findViewById(R.id.img_push_message_favorite).performClick();
        // idle lets the favourite change reach the database and the list; the row is looked up
        // again afterwards, since the RecyclerView may rebind or replace its views.
        idle();
        assertTrue(message("Sale").isFlgFavorite());
        ImageView star = row(list, "Sale").findViewById(R.id.img_push_message_favorite);
        // getCreatedFromResId checks that the star now shows ic_favorite_message.
        assertEquals(R.drawable.ic_favorite_message, shadowOf(star.getDrawable()).getCreatedFromResId());

        Activity host = (Activity) list.getContext();
        row(list, "New").findViewById(R.id.img_push_message_share).performClick();
        // Share starts a chooser, and the ACTION_SEND intent itself is its EXTRA_INTENT; its text
        // starts with the title, a newline, the body and a newline.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("New\nA new game\n"));

        // Deleting removes the row from the list and from the database, leaving only "Sale".
        row(list, "New").findViewById(R.id.img_push_message_delete).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, storedMessages().size());
        assertEquals("Sale", storedMessages().get(0).getDesTitleMsg());
    }

    @Test
    public void linkButtonOfALinkNoAppOpensLeavesTheListShown() {
        // The link is given without a scheme. With checkActivities(true), starting an activity
        // that nothing resolves throws, and the test expects no crash, no started activity and the
        // row still listed.
        deliver("New", "A new game", "2", "example.com/new_game");
        RecyclerView list = openMessageList();
        Activity host = (Activity) list.getContext();
        // the host throws, as a device does, when no installed app opens the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        row(list, "New").findViewById(R.id.btn_push_message_register).performClick();
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The host's part: a push delivered to the service. */
    private void deliver(String title, String body, String type, String url) {
        // The data keys are the table's column names; type and url are added only when given, so
        // passing null tests a push without that key.
        RemoteMessage.Builder push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData(PushMessageTable.DES_TITLE_MSG, title)
                .addData(PushMessageTable.DES_BODY_MSG, body);
        if (type != null)
            push.addData(PushMessageTable.TYP_TYPE_MSG, type);
        if (url != null)
            push.addData(PushMessageTable.DES_LAUNCHURL_MSG, url);
        // A new service is created for each delivery, and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(SsdFirebaseMessagingService.class).create().get()
                .onMessageReceived(push.build());
    }

    /** A delivered push, then a tap on its notification. */
    private PushMessagesActivity showMessage(String type, String url) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Cancelling first makes the notification at index 0 the one from this delivery.
        manager.cancelAll();
        deliver("Title", "Body", type, url);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        PushMessagesActivity activity = Robolectric.buildActivity(PushMessagesActivity.class, tap).setup().get();
        // Advancing 100 ms lets the screen's posted start-up work run before the caller inspects
        // it.
        advance(100);
        return activity;
    }

    /** The home screen's message button shows the list. */
    private RecyclerView openMessageList() {
        // the cursor loader's query runs at once instead of on a worker thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Home is built after the executor override, so its loader already runs inline.
        GameCategoriesActivity home = Robolectric.buildActivity(GameCategoriesActivity.class).setup().get();
        home.onSelectMessageButton();
        idle();
        // The first RecyclerView under home's window is the message list opened by the button.
        return find(home.getWindow().getDecorView(), RecyclerView.class).get(0);
    }

    private View row(RecyclerView list, String title) {
        // Only attached children are searched, so the row must be laid out; an AssertionError is
        // thrown if no row has the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.txt_title_txt)).getText().toString()))
                return row;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Returns null when no stored message has the title.
     */
    private PushMessage message(String title) {
        for (PushMessage message : storedMessages())
            if (title.equals(message.getDesTitleMsg()))
                return message;
        return null;
    }

    /**
     * Builds a PushMessage from each row through its cursor constructor, in _id order, which is
     * delivery order.
     */
    private List<PushMessage> storedMessages() {
        List<PushMessage> messages = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(PushMessageTable.CONTENT_URI, null, null, null,
                PushMessageTable._ID)) {
            while (cursor.moveToNext())
                messages.add(new PushMessage(cursor));
        }
        return messages;
    }

    /**
     * Idling several times gives work that was posted during an earlier pass, such as loader
     * results and then a list redraw, a chance to run as well.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idle();
    }
}
