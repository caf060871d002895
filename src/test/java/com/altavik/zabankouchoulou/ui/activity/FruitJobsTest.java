/*
 * Runs the fruit list and the drag quiz on the seed fruit words under Robolectric, with the
 * choreographer paused so animations move only as advance moves the clock. openList builds the
 * list activity, optionally in ad mode, and advances 50 ms. holder scrolls the fruit grid and lays
 * it out so a view holder exists at the asked position. openGame chains these steps to start
 * FruitActivity from a chosen item's intent. drag sends down, move and up touch events to the
 * fruit, and wordShadow checks that the word's shadow appears exactly once among those shown.
 * Scores and first-play flags are read back through GameScoreManager and DataBaseTools.
 */
package com.altavik.zabankouchoulou.ui.activity;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.find;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.zabankouchoulou.adapter.FruitAdapter;
import com.altavik.zabankouchoulou.element.Fruit;
import com.altavik.zabankouchoulou.element.FruitShadow;
import com.altavik.zabankouchoulou.element.GameNavigationBar;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.FruitFragment;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The fruit jobs on the seed words (by name: apple, banana, cherry free; grape, orange, pear
 * locked): the list, the drag quiz, a locked fruit.
 */
@RunWith(RobolectricTestRunner.class)
public class FruitJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // frames come as the clock goes on, as on a device (the navigation bar's gift pulses for
        // ever); the media stand-in knows every sound
        ShadowChoreographer.setPaused(true);
        // Every data source is given a 500 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void listShowsLockStateAndFreeFruitOpensTheGame() {
        FruitListActivity list = openList(true);
        RecyclerView grid = fruitGrid(list);
        // Six fruits; index 0 shows its picture with the lock hidden, while index 3, grape, shows
        // the lock.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, holder(grid, 0).lockPicture.getVisibility());
        assertNotNull(holder(grid, 0).fruitImageView.getDrawable());
        assertEquals(View.VISIBLE, holder(grid, 3).lockPicture.getVisibility());

        // itemFrame takes the click; index 1 is banana.
        holder(grid, 1).itemFrame.performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(FruitActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("selected_word_index_key", -1));
        assertEquals("banana", ((List<Word>) game.getSerializableExtra("word_list_key")).get(1).getWordName());

        // a tap while the list is refreshed, before it is laid out again, opens nothing
        FruitAdapter.FruitsVH banana = holder(grid, 1);
        // After notifyDataSetChanged the old holder has no valid adapter position until the next
        // layout, and the test expects the click to be ignored then.
        grid.getAdapter().notifyDataSetChanged();
        banana.itemFrame.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void wrongDropSlidesBackRightDropWinsTheRound() {
        // Position 0 is apple, a free fruit.
        FruitActivity game = openGame(0);
        FruitFragment fragment = (FruitFragment) game.getFragmentManager().findFragmentByTag(FruitFragment.TAG);
        Fruit fruit = find(fragment.getView(), Fruit.class).get(0);
        assertEquals("apple", fruit.getFruitName());
        assertNotNull(fruit.getDrawable());
        FruitShadow right = wordShadow(fragment, "apple");
        assertNotNull(right.getDrawable());
        List<FruitShadow> shadows = find(fragment.getView(), FruitShadow.class);
        // Any shadow other than the word's: index 1 if the word's shadow is first, otherwise index
        // 0.
        FruitShadow wrong = shadows.get(shadows.get(0) == right ? 1 : 0);
        int score = GameScoreManager.getGameScore(game).getScore();
        float startX = fruit.getX();
        float startY = fruit.getY();

        // Dropped on a wrong shadow, the fruit is back at its start within half a pixel after 1 s,
        // and no points are given.
        drag(fruit, wrong.getX(), wrong.getY());
        advance(1000);
        assertEquals(startX, fruit.getX(), 0.5f);
        assertEquals(startY, fruit.getY(), 0.5f);
        assertEquals(score, GameScoreManager.getGameScore(game).getScore());

        // No time is advanced before the check, so the points come with the drop itself.
        drag(fruit, right.getX(), right.getY());
        // first solve of the word: 5 points and the word is no longer new
        assertEquals(score + 5, GameScoreManager.getGameScore(game).getScore());
        assertFalse(fruitWords().get(0).isFirstPlay());
        advance(3000);
        // After 3 s the matched shadow is hidden and the fruit is drawn at twice its size.
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(2f, fruit.getScaleX(), 0.01f);

        // every new round shows the word's shadow among the three
        for (int round = 0; round < 20; round++) {
            game.onRepeatClick(FruitFragment.TAG);
            wordShadow(fragment, "apple");
        }
    }

    @Test
    public void gameRecreatedWithItsScreenShowsItsFruitAndShadowsAgain() {
        FruitListActivity list = openList(true);
        holder(fruitGrid(list), 0).itemFrame.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<FruitActivity> game = Robolectric.buildActivity(FruitActivity.class, intent).setup();
        // The advance lets the game lay itself out before its state is saved.
        advance(50);
        // the screen is made again from its saved state, as after a change of a system setting
        Bundle state = new Bundle();
        // State is saved before pause, stop and destroy; the new activity is built from the same
        // intent and that bundle.
        game.saveInstanceState(state).pause().stop().destroy();
        FruitActivity again = Robolectric.buildActivity(FruitActivity.class, intent).setup(state).get();
        advance(50);
        FruitFragment fragment = (FruitFragment) again.getFragmentManager().findFragmentByTag(FruitFragment.TAG);
        assertEquals("apple", find(fragment.getView(), Fruit.class).get(0).getFruitName());
        // wordShadow fails unless the recreated fragment again shows the full set of shadows with
        // apple among them once.
        wordShadow(fragment, "apple");
    }

    @Test
    public void soundTurnedOffThenOnAgainPlaysTheGameMusicAgain() {
        List<MediaPlayer> players = new ArrayList<>();
        // players is handed to hostMedia along with the music's path, so the loop check below can
        // find the music's player.
        hostMedia(players, 500, "game/global_sounds/game_bg.mp3");
        FruitActivity game = openGame(0);
        // After 1 s the help voice is over and the background music loops.
        advance(1000); // the help voice ends, then the music loops
        FruitFragment fragment = (FruitFragment) game.getFragmentManager().findFragmentByTag(FruitFragment.TAG);
        // The navigation bar's silentModeButton field is read by reflection.
        View silent = ReflectionHelpers.getField(find(fragment.getView(), GameNavigationBar.class).get(0), "silentModeButton");
        DataSource music = sound("game/global_sounds/game_bg.mp3");
        // A player counts only if it holds the music's data source, is STARTED and loops.
        Predicate<MediaPlayer> looping = player -> music.equals(shadowOf(player).getDataSource())
                && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED && player.isLooping();
        assertEquals(1, players.stream().filter(looping).count());

        // The first click stops the looping music, and the second starts it again, so exactly one
        // looping player shows after each pair.
        silent.performClick();
        assertEquals(0, players.stream().filter(looping).count());

        silent.performClick();
        assertEquals(1, players.stream().filter(looping).count());
    }

    @Test
    public void lockedFruitPlaysAfterRewardedAdThenFreePlayAndGoesToShopWithoutAdMode() {
        FruitListActivity list = openList(true);
        holder(fruitGrid(list), 3).itemFrame.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        // Within 50 ms the ad flow completes and starts the game for position 3.
        advance(50); // the rewarded ad stand-in loads, shows and rewards
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("selected_word_index_key", -1));
        assertTrue(list.isFinishing());

        // the watched ad gives free plays: the next locked fruit opens at once
        list = openList(true);
        holder(fruitGrid(list), 5).itemFrame.performClick();
        assertEquals(5, shadowOf(list).getNextStartedActivity().getIntExtra("selected_word_index_key", -1));

        // Without ad mode, locked orange at index 4 goes to the billing screen for the package
        // with id 7.
        list = openList(false);
        holder(fruitGrid(list), 4).itemFrame.performClick();
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals("com.altavik.zabankouchoulou.ui.activity.BillingActivity", shop.getComponent().getClassName());
        assertEquals(7, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(list.isFinishing());
    }

    /** Opened from home: the play-mode dialog's free choice sets the ad mode. */
    private FruitListActivity openList(boolean adMode) {
        Intent intent = new Intent(app, FruitListActivity.class);
        if (adMode) {
            intent.putExtra("advertisement_key", true);
        }
        FruitListActivity list = Robolectric.buildActivity(FruitListActivity.class, intent).setup().get();
        // 50 ms lets layout and posted work run before the list is used.
        advance(50);
        return list;
    }

    /**
     * position should be a free fruit, 0 to 2: in ad mode a locked one starts nothing at once,
     * which would leave the intent null here.
     */
    private FruitActivity openGame(int position) {
        FruitListActivity list = openList(true);
        holder(fruitGrid(list), position).itemFrame.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        FruitActivity game = Robolectric.buildActivity(FruitActivity.class, intent).setup().get();
        advance(50);
        return game;
    }

    private static RecyclerView fruitGrid(Activity list) {
        for (RecyclerView view : find(list.getWindow().getDecorView(), RecyclerView.class)) {
            // The grid is the RecyclerView whose adapter is a FruitAdapter; any other RecyclerView
            // on the screen is skipped.
            if (view.getAdapter() instanceof FruitAdapter) {
                return view;
            }
        }
        throw new AssertionError("no fruit grid");
    }

    private static FruitAdapter.FruitsVH holder(RecyclerView grid, int position) {
        // Scrolling and then advancing lets the grid lay out that position;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        grid.scrollToPosition(position);
        advance(50);
        return (FruitAdapter.FruitsVH) grid.findViewHolderForAdapterPosition(position);
    }

    /** The one shadow of the word among the shown shadows. */
    private static FruitShadow wordShadow(FruitFragment fragment, String name) {
        List<FruitShadow> shadows = find(fragment.getView(), FruitShadow.class);
        // The shadow count must be the word plus NUMBER_OF_RANDOM_WRONG_WORD others.
        assertEquals(FruitActivity.NUMBER_OF_RANDOM_WRONG_WORD + 1, shadows.size());
        FruitShadow found = null;
        for (FruitShadow shadow : shadows) {
            if (shadow.getFruitName().equals(name)) {
                // A second shadow with the same name fails here, so the word shows only once.
                assertNull(found);
                found = shadow;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** Finger down on the fruit, moved so its corner lands at (x, y), up. */
    private static void drag(Fruit fruit, float x, float y) {
        // All three events share one time and go straight to the fruit view; DOWN is at the
        // fruit's own position, and MOVE and UP are at the target.
        long time = SystemClock.uptimeMillis();
        fruit.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fruit.getX(), fruit.getY(), 0));
        fruit.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        fruit.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    private List<Word> fruitWords() {
        // The tests read index 0 of this list as apple, the word solved in the drag round.
        return DataBaseTools.WordTools.getWordListByCategory(app, GameCategories.FRUITS, null);
    }
}
