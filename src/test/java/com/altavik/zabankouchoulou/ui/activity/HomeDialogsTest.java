/*
 * Drives the home activity under Robolectric by opening each dialog through its grey-flower
 * button, then asserts on the fragments, the started intents and the stored score or preferences
 * that follow. Every test builds a fresh activity through openHome and calls advance after a click
 * before it looks a dialog up by its tag. The helpers homeButton, dialog and decor reach a view in
 * three steps: the clickable child of a grey-flower background, the fragment under a tag (asserted
 * present), and that dialog window's root view.
 */
package com.altavik.zabankouchoulou.ui.activity;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameContract.PushMessageTable;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.GreyFlowerBackground;
import com.altavik.zabankouchoulou.element.MessageView;
import com.altavik.zabankouchoulou.element.SilentButton;
import com.altavik.zabankouchoulou.element.VoteButton;
import com.altavik.zabankouchoulou.service.SsdFirebaseMessagingService;
import com.altavik.zabankouchoulou.ui.dialog.BillingAlertDialog;
import com.altavik.zabankouchoulou.ui.dialog.GiftDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.SettingDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.UpdateDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.VoteDialogFragment;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;
import com.farsitel.bazaar.IUpdateCheckService;
import com.glide.slider.library.SliderLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.farsitel.bazaar.InstalledMarket;
import com.farsitel.bazaar.StandInMarketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;


/**
 * The home screen's dialogs, each opened through the home screen's own button and closed through
 * its main button: settings (sound toggle, share, the new-game messages' slider), gift (to the shop), vote (its question,
 * to the market, scored once), exit, the
 * market's update answer (to its page), the message list's home button and Telegram's join.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    // order in which the home screen lays out its grey-flower buttons
    private static final int SETTINGS = 0, MESSAGES = 1, CLOSE = 3, VOTE = 4, TELEGRAM = 5;
    /**
     * The message list fragment is looked up under this literal, so it must match the tag the
     * activity gives that fragment when it adds it.
     */
    private static final String MESSAGES_TAG = "push_message_dialog_fragment";

    /**
     * Robolectric's application context is the one the activity under test writes to, so
     * preferences and scores read through it show what the activity stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // While the choreographer is paused, frame callbacks run only as the clock advances, so
        // the home screen's endless animations cannot keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        // Every media source reports a 500 ms duration and no preparation delay, so the sounds the
        // screens play can prepare without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void settingsSoundToggleIsSaved() {
        GameCategoriesActivity home = openHome();
        // The stored default is unmuted, and the toggle checks below depend on starting from that
        // state.
        assertFalse(MediaPlayerHelper.isSilent(app));
        homeButton(home, SETTINGS).performClick();
        advance(200);
        // The first SilentButton in the settings dialog's own window is the sound toggle; each
        // click flips the stored silent flag, and the two clicks check both directions.
        SilentButton toggle = find(decor(dialog(home, SettingDialogFragment.TAG)), SilentButton.class).get(0);
        toggle.performClick();
        assertTrue(MediaPlayerHelper.isSilent(app));
        toggle.performClick();
        assertFalse(MediaPlayerHelper.isSilent(app));
    }

    @Test
    public void settingsShareTheGameAndSlideNewGameMessagesThatOpenTheirLink() {
        // a delivered push about a new game, with its picture and link
        Robolectric.buildService(SsdFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData(PushMessageTable.DES_TITLE_MSG, "New").addData(PushMessageTable.DES_BODY_MSG, "A new game")
                        .addData(PushMessageTable.TYP_TYPE_MSG, "2")
                        .addData(PushMessageTable.DES_BIGPICTURE_MSG, "http://localhost/new.png")
                        .addData(PushMessageTable.DES_LAUNCHURL_MSG, "https://example.com/new").build());
        // The push is stored before the activity opens, so the slider the settings dialog builds
        // has a page for it.
        GameCategoriesActivity home = openHome();
        homeButton(home, SETTINGS).performClick();
        advance(200);
        View settings = decor(dialog(home, SettingDialogFragment.TAG));

        // The slider's first child is its pager, and one child there means one page for the single
        // stored new-game message.
        ViewGroup pager = (ViewGroup) find(settings, SliderLayout.class).get(0).getChildAt(0);
        assertEquals(1, pager.getChildCount());
        // Clicking the page starts an activity whose data string is the message's launch URL.
        pager.getChildAt(0).performClick();
        assertEquals("https://example.com/new", shadowOf(home).getNextStartedActivity().getDataString());

        // the share icon: the first plain image button, before Instagram's
        find(settings, ImageButton.class).stream().filter(b -> !(b instanceof SilentButton) && !(b instanceof Gift))
                .findFirst().get().performClick();
        // The share button starts a chooser that wraps an ACTION_SEND intent, and the shared text
        // must contain the app's package name.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void giftDialogLeadsToTheShop() {
        // The score is raised by the gift minimum before the home screen reads it, so the settings
        // dialog offers the Gift button.
        GameScoreManager.increaseScore(app, GameScoreManager.MINIMUM_SCORE_TO_WIN_GIFT);
        GameCategoriesActivity home = openHome();
        homeButton(home, SETTINGS).performClick();
        advance(200);
        find(decor(dialog(home, SettingDialogFragment.TAG)), Gift.class).get(0).performClick();
        advance(200);
        // dialog() fails the test if no fragment is stored under the gift dialog's tag.
        DialogFragment gift = dialog(home, GiftDialogFragment.TAG);
        assertTrue(gift.getDialog().isShowing());
        // the gift picture is the dialog's only image
        find(decor(gift), android.widget.ImageView.class).stream()
                .filter(v -> v.hasOnClickListeners()).findFirst().get().performClick();
        advance(200);
        // Clicking the picture removes the gift dialog and starts BillingActivity.
        assertNull(home.getFragmentManager().findFragmentByTag(GiftDialogFragment.TAG));
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), shop.getComponent().getClassName());
    }

    /**
     * Landscape qualifiers and native graphics give real text measurement and layout sizes, so the
     * visible-rect check below tests where the question's text actually lands.
     */
    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voteDialogShowsItsQuestionOpensTheMarketPageAndScoresOnce() {
        GameCategoriesActivity home = openHome();
        // This is the score before any vote, and both later score checks compare against it.
        int score = GameScoreManager.getGameScore(app).getScore();
        homeButton(home, VOTE).performClick();
        advance(200);
        View vote = decor(dialog(home, VoteDialogFragment.TAG));
        // the question's first line lies inside the message's visible strip
        TextView question = find(find(vote, MessageView.class).get(0), TextView.class).get(0);
        assertEquals(app.getString(R.string.vote_dialog_when_has_not_voted), question.getText().toString());
        // getGlobalVisibleRect returns false when the view is fully clipped. The height check then
        // asks for at least top padding plus one line; for example, 10 px of padding and a 30 px
        // line need a visible strip of 40 px.
        Rect shown = new Rect();
        assertTrue(question.getGlobalVisibleRect(shown));
        assertTrue(shown.height() >= question.getPaddingTop() + question.getLineHeight());

        find(vote, VoteButton.class).get(0).performClick();
        advance(200);
        Intent market = shadowOf(home).getNextStartedActivity();
        // The market intent's data carries "id=" followed by the package name.
        assertTrue(market.getDataString().contains("id=" + app.getPackageName()));
        assertNull(home.getFragmentManager().findFragmentByTag(VoteDialogFragment.TAG));
        // One vote adds EARNED_SCORE_FOR_VOTE to the earlier score.
        assertEquals(score + GameScoreManager.EARNED_SCORE_FOR_VOTE, GameScoreManager.getGameScore(app).getScore());

        // a second opening thanks for the vote, and a second vote earns nothing
        homeButton(home, VOTE).performClick();
        advance(200);
        // The dialog is looked up again because the first one was removed after the vote.
        vote = decor(dialog(home, VoteDialogFragment.TAG));
        assertEquals(app.getString(R.string.vote_dialog_when_has_voted),
                find(find(vote, MessageView.class).get(0), TextView.class).get(0).getText().toString());
        find(vote, VoteButton.class).get(0).performClick();
        advance(200);
        // The score is the same as after the first vote, so the reward is given only once.
        assertEquals(score + GameScoreManager.EARNED_SCORE_FOR_VOTE, GameScoreManager.getGameScore(app).getScore());
    }

    @Test
    public void telegramJoinScoresOnceAndOpensTheChannelOrAsksForTheInternet() {
        GameCategoriesActivity home = openHome();
        int score = GameScoreManager.getGameScore(app).getScore();
        // Both presses start the channel link, but the check after the loop allows only a single
        // 25-point reward.
        for (int press = 0; press < 2; press++) {
            homeButton(home, TELEGRAM).performClick();
            // getNextStartedActivity consumes the intent it returns, so each press has to start
            // its own intent.
            Intent channel = shadowOf(home).getNextStartedActivity();
            assertTrue(channel.getDataString().startsWith("https://t.me/joinchat/"));
        }
        assertEquals(score + 25, GameScoreManager.getGameScore(app).getScore());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network, the press starts nothing and shows the billing alert dialog
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        homeButton(home, TELEGRAM).performClick();
        advance(200);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(home.getFragmentManager().findFragmentByTag(BillingAlertDialog.TAG));
    }

    @Test
    public void exitClosesAndResetsTheRun() {
        // The free-play state and the welcome-voice flag are put into a known state first, so the
        // assertions after exit show what the close button writes.
        GamePackageManager.resetFreePlay(app);
        SharedPreferencesTools.setShouldPlayWelcomeVoice(app, false);
        GameCategoriesActivity home = openHome();
        homeButton(home, CLOSE).performClick();
        // finish() has been called on the close press, and the welcome voice is switched back on
        // for the next launch.
        assertTrue(home.isFinishing());
        assertTrue(SharedPreferencesTools.shouldPlayWelcomeVoice(app));
        // leftover free plays are dropped
        assertFalse(GamePackageManager.isFreePlay(app));
    }

    @Test
    public void updateFoundByTheMarketOpensItsPage() {
        // The market is registered, and its update-check service is bound to answer 38 as the
        // version code for any package, before the activity opens and asks it.
        InstalledMarket.install((Application) app);
        InstalledMarket.bind((Application) app, StandInMarketService.UPDATE_CHECK_ACTION, new IUpdateCheckService.Stub() {
            @Override
            public long getVersionCode(String packageName) {
                return 38;
            }
        });
        GameCategoriesActivity home = openHome();
        // The update dialog is already present once openHome returns, without any click.
        View update = dialog(home, UpdateDialogFragment.TAG).getView();
        // dressed as the alert dialogs: the frame behind the message, the close button's picture
        assertNotNull(update.findViewById(R.id.container).getBackground());
        assertNotNull(update.findViewById(R.id.close).getBackground());
        // Confirming starts the market's details page for this package, limits the intent to the
        // market's package, and removes the dialog.
        update.findViewById(R.id.btn_ok).performClick();
        advance(200);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", market.getPackage());
        assertEquals("bazaar://details?id=" + app.getPackageName(), market.getDataString());
        assertNull(home.getFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG));
    }

    @Test
    public void messagesHomeButtonReturnsToTheCategories() {
        GameCategoriesActivity home = openHome();
        homeButton(home, MESSAGES).performClick();
        advance(200);
        Fragment messages = home.getFragmentManager().findFragmentByTag(MESSAGES_TAG);
        // Opening the messages takes the categories fragment out: it is either being removed or no
        // longer added.
        assertTrue(home.getGameCategoriesFragment().isRemoving() || !home.getGameCategoriesFragment().isAdded());
        // The first image button in the message list is its home button.
        find(messages.getView(), ImageButton.class).get(0).performClick();
        // This advance is longer than the 200 used for dialogs, so the swap back to the categories
        // completes before the checks run.
        advance(1000);
        assertFalse(home.isFinishing());
        assertFalse(messages.isAdded());
        assertTrue(home.getGameCategoriesFragment().isAdded());
    }

    private GameCategoriesActivity openHome() {
        // setup() runs create, start, resume and visible, so the window's views exist before any
        // button is looked up.
        GameCategoriesActivity home = Robolectric.buildActivity(GameCategoriesActivity.class).setup().get();
        advance(500);
        return home;
    }

    private static View homeButton(GameCategoriesActivity home, int index) {
        // The index follows the order of the grey-flower backgrounds in the view tree, and the
        // clickable button is each background's first child.
        return find(home.getWindow().getDecorView(), GreyFlowerBackground.class).get(index).getChildAt(0);
    }

    private static DialogFragment dialog(GameCategoriesActivity home, String tag) {
        // The cast is unchecked, so a fragment under the tag that is not a DialogFragment ends the
        // test with a ClassCastException.
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        return dialog;
    }

    private static View decor(DialogFragment dialog) {
        // A dialog's views live in its own window, not the activity's, so every search inside a
        // dialog has to start from this root.
        return dialog.getDialog().getWindow().getDecorView();
    }
}
