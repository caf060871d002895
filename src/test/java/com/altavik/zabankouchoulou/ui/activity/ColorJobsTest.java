/*
 * Runs the colour list and the balloon game on the seed colour words under Robolectric. The
 * choreographer is paused so that frames and animations move only as advance moves the clock. The
 * players list is handed to hostMedia with a 500 ms length for every asset, and played searches
 * that list for a data source to tell whether a sound was loaded. openList builds the list
 * activity, with or without the advertisement extra, and idles the main looper. Tests then click
 * items and read the next started activity from the list's shadow, or build the game activity from
 * that intent. In the locked-colour test, the free plays left by the first ad carry over into the
 * next openList call.
 */
package com.altavik.zabankouchoulou.ui.activity;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static com.altavik.zabankouchoulou.TestScreens.find;
import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altavik.zabankouchoulou.element.ColorItemView;
import com.altavik.zabankouchoulou.element.ColorItemsMenu;
import com.altavik.zabankouchoulou.element.ColorNameBox;
import com.altavik.zabankouchoulou.element.ListColorItemView;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.ColorFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour jobs on the seed words (red, blue, green free; yellow, orange, pink locked): the
 * list with its item menu, a balloon round, a locked colour.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Searched by played; it holds MediaPlayer objects, and each is matched by its data source.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void hostStandIns() {
        // frames come as the clock goes on, as on a device (the list items sway for ever)
        ShadowChoreographer.setPaused(true);
        // every asset is known (0.5 s)
        hostMedia(players, 500);
    }

    @Test
    public void listShowsLockStateAndTheChosenItemGoesToTheGame() {
        // Without ad mode, the list shows the plain lock state.
        ColorListActivity list = openList(false);
        List<ListColorItemView> items = find(list.getWindow().getDecorView(), ListColorItemView.class);
        // There are six seed colours: indices 0 to 2 are free and 3 to 5 are locked, which is the
        // i >= 3 test.
        assertEquals(6, items.size());
        for (int i = 0; i < 6; i++) {
            assertNotNull(items.get(i).getBackground());
            assertEquals(i >= 3, items.get(i).isLocked());
            // a locked item carries the lock picture
            assertEquals(i >= 3 ? 1 : 0, items.get(i).getChildCount());
        }

        // open the corner menu and pick the bird: reported to the activity, items rebuilt
        ColorItemsMenu menu = find(list.getWindow().getDecorView(), ColorItemsMenu.class).get(0);
        // The menu's last child opens it; child 1 turning VISIBLE shows the menu is open, and GONE
        // afterwards shows it closed.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, menu.getChildAt(1).getVisibility());
        // Menu children are indexed by ColorItems ordinal, so BIRD's ordinal picks the bird entry.
        menu.getChildAt(ColorItems.BIRD.ordinal()).performClick();
        assertEquals(ColorItems.BIRD, list.selectedColorItem);
        assertEquals(View.GONE, menu.getChildAt(1).getVisibility());
        assertTrue(played(sound("game/coverflow_color/chose_bird.mp3")));
        // The items are looked up again because the list rebuilt them for the chosen item.
        items = find(list.getWindow().getDecorView(), ListColorItemView.class);
        assertEquals(6, items.size());

        // Index 1 is blue; the intent carries that index, the chosen item and the whole word list.
        items.get(1).performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(ColorGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("selected_word_index_key", -1));
        assertEquals(ColorItems.BIRD, game.getSerializableExtra(ColorListActivity.SELECTED_COLOR_ITEM_KEY));
        assertEquals("blue", ((List<Word>) game.getSerializableExtra("word_list_key")).get(1).getWordName());
    }

    @Test
    public void wrongBalloonBurstsRightBalloonsSpellTheColourAndWin() {
        // The score is read before play so the reward can be checked as a difference.
        int score = GameScoreManager.getGameScore(app).getScore();
        ColorListActivity list = openList(true);
        find(list.getWindow().getDecorView(), ListColorItemView.class).get(0).performClick();
        ColorGameActivity game = Robolectric.buildActivity(ColorGameActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // After 100 ms the word's sound has been loaded.
        advance(100);
        assertTrue(played(sound("game/color_game/sounds/red.mp3")));
        // The fragment is found by its tag through the platform fragment manager.
        ColorFragment fragment = (ColorFragment) game.getFragmentManager().findFragmentByTag(ColorFragment.TAG);
        ColorNameBox box = find(fragment.getView(), ColorNameBox.class).get(0);
        List<ColorItemView> balloons = find(fragment.getView(), ColorItemView.class);
        assertEquals(5, balloons.size());
        // The name to spell is the word in upper case, and none of it is filled yet.
        assertEquals("RED", box.getUnsolvedString());

        // the first balloons never carry a letter of the name
        ColorItemView wrong = balloons.get(0);
        assertFalse(wrong.isCorrect());
        tap(wrong);
        // Advancing 1.5 s lets the burst finish; the balloon is then hidden and no letter was
        // filled.
        advance(1500);
        assertEquals(View.INVISIBLE, wrong.getVisibility());
        assertEquals("RED", box.getUnsolvedString());

        // risen balloons come back with the next letter needed; tap those until the name is done
        for (int step = 0; step < 200 && !box.isGameCompleted(); step++) {
            advance(100);
            for (ColorItemView balloon : balloons) {
                if (balloon.isCorrect() && balloon.getVisibility() == View.VISIBLE
                        && box.getUnsolvedString().contains(balloon.getLetter())) {
                    tap(balloon);
                }
            }
        }
        assertTrue(box.isGameCompleted());
        // Right at completion the score has not changed yet; the reward arrives during the 1.6 s
        // advance below.
        assertEquals(score, GameScoreManager.getGameScore(app).getScore());
        advance(1600);
        // first win of the word: 5 points, the word is no longer new
        assertEquals(score + 5, GameScoreManager.getGameScore(app).getScore());
        // The COLORS words are ordered by _id, so index 0 is red, the word just played.
        assertFalse(DataBaseTools.WordTools.getWordListByCategory(app, GameCategories.COLORS, "_id").get(0).isFirstPlay());
        advance(1600);
        // After another 1.6 s the word's own voice file has been loaded.
        assertTrue(played(sound("game/word_packages/colors_f/red.mp3")));
    }

    @Test
    public void leavingTheGameWhileBalloonsRiseStopsThem() {
        ColorListActivity list = openList(true);
        find(list.getWindow().getDecorView(), ListColorItemView.class).get(0).performClick();
        ActivityController<ColorGameActivity> game = Robolectric.buildActivity(ColorGameActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // At 500 ms the five balloons are on screen and rising.
        advance(500);
        ColorFragment fragment = (ColorFragment) game.get().getFragmentManager().findFragmentByTag(ColorFragment.TAG);
        assertEquals(5, find(fragment.getView(), ColorItemView.class).size());

        // The lifecycle is taken down in order; the 7 s advance then runs any animation frames
        // still queued after destroy, and the test passes only if none of them throws.
        game.pause().stop().destroy();
        advance(7000);
        assertTrue(game.get().isDestroyed());
    }

    @Test
    public void lockedColourPlaysAfterRewardedAdThenFreePlayAndGoesToShopWithoutAdMode() {
        ColorListActivity list = openList(true);
        // Index 3 is yellow, the first locked colour; in ad mode nothing starts until the ad has
        // rewarded.
        find(list.getWindow().getDecorView(), ListColorItemView.class).get(3).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        advance(100); // a frame passes; the rewarded ad stand-in loads, shows and rewards
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("selected_word_index_key", -1));
        // The list finishes after starting the game.
        assertTrue(list.isFinishing());

        // the watched ad gives free plays: the next locked colour opens at once
        list = openList(true);
        // Index 5 is pink, the last locked colour.
        find(list.getWindow().getDecorView(), ListColorItemView.class).get(5).performClick();
        assertEquals(5, shadowOf(list).getNextStartedActivity().getIntExtra("selected_word_index_key", -1));

        // Without ad mode, locked orange at index 4 opens the billing screen for the package with
        // id 8 instead.
        list = openList(false);
        find(list.getWindow().getDecorView(), ListColorItemView.class).get(4).performClick();
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals("com.altavik.zabankouchoulou.ui.activity.BillingActivity", shop.getComponent().getClassName());
        assertEquals(8, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(list.isFinishing());
    }

    /** Opened from home; the play-mode dialog's free choice sets the ad mode. */
    private ColorListActivity openList(boolean adMode) {
        // The advertisement_key extra set to true is what ad mode reads; it is left out entirely
        // otherwise.
        Intent intent = new Intent(app, ColorListActivity.class);
        if (adMode) {
            intent.putExtra("advertisement_key", true);
        }
        ColorListActivity list = Robolectric.buildActivity(ColorListActivity.class, intent).setup().get();
        // Idling runs the work that setup posted before the test touches the list.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** A finger down on the item, as the game listens for it. */
    private static void tap(View view) {
        // Both event times are the current uptime, and (1, 1) lies just inside the view's top-left
        // corner.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * True if any collected player was given this data source; it says the sound was loaded, not
     * that it started or finished.
     */
    private boolean played(DataSource dataSource) {
        for (MediaPlayer player : players) {
            if (dataSource.equals(shadowOf(player).getDataSource())) {
                return true;
            }
        }
        return false;
    }
}
