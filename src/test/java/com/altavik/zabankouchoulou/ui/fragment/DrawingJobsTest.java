/*
 * Drives the drawing screens under Robolectric: each test builds an activity with start(), taps
 * grid cells through tapCell() and reads the Intent the screen launched next from the activity's
 * shadow. Private fragment state is read by reflection through field(), which walks up the class
 * chain. The two tracing tests share traceToTheEnd(), which replays the fragment's own stroke
 * points as touch events scaled by the drawing view's width, then moves the clock past the fade
 * and checks score, visibility and the stored first-play flag. Sounds are checked by played(),
 * which matches asset data sources against the players list given to hostMedia before any screen
 * starts.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.DrawGameView;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.DrawItem;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.activity.DrawingAlphabetActivity;
import com.altavik.zabankouchoulou.ui.activity.DrawingAlphabetListActivity;
import com.altavik.zabankouchoulou.ui.activity.DrawingGamesListActivity;
import com.altavik.zabankouchoulou.ui.activity.DrawingNumberActivity;
import com.altavik.zabankouchoulou.ui.activity.DrawingNumbersListActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drawing category: the two games, the letter and number lists, tracing to the end, a locked item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
// the list cards take their border from the letter image's pixels (Palette), as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingJobsTest {

    // the shop, named as BaseGameActivity names it
    private static final String SHOP = "com.altavik.zabankouchoulou.ui.activity.BillingActivity";

    /**
     * Handed to hostMedia before each test and scanned by played(); JUnit builds a new test
     * instance for each test, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Runs before every test, so the choreographer is paused and media is hosted before any
     * activity is built.
     */
    @Before
    public void hostStandIns() throws Exception {
        // frames come only as the clock moves: the gift pulses for ever
        ShadowChoreographer.setPaused(true);
        // the host's media stand-in knows every asset (0.5 s each, the looped music longer)
        hostMedia(players, 500, "game/global_sounds/list_bg.mp3", "game/word_game/sounds/bg_music1.mp3");
    }

    @Test
    public void gamesListOffersLettersAndNumbers() throws Exception {
        // home's free-play path sets the ad flag
        DrawingGamesListActivity games = start(DrawingGamesListActivity.class,
                new Intent().putExtra(DrawingGamesListActivity.ADVERTISEMENT_KEY, true));
        // The list is read by reflection from the fragment that getNumberListFragment returns;
        // exactly two images are expected, letters first and numbers second.
        List<ImageView> images = field(games.getNumberListFragment(), "numbersGameImageViewsList");
        assertEquals(2, images.size());

        images.get(0).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each click must be
        // followed by its own read.
        Intent letters = shadowOf(games).getNextStartedActivity();
        assertEquals(DrawingAlphabetListActivity.class.getName(), letters.getComponent().getClassName());
        // The flag is read back under the literal name advertisement_key, so this passes only if
        // the forwarded extra uses that name.
        assertTrue(letters.getBooleanExtra("advertisement_key", false));

        images.get(1).performClick();
        Intent numbers = shadowOf(games).getNextStartedActivity();
        assertEquals(DrawingNumbersListActivity.class.getName(), numbers.getComponent().getClassName());
        assertTrue(numbers.getBooleanExtra("advertisement_key", false));
    }

    @Test
    public void letterListPagesThroughTheAlphabetWithLocks() {
        // The 26 letters come in pages of nine: a..i, j..r, then the eight letters s..z.
        DrawingAlphabetListActivity list = start(DrawingAlphabetListActivity.class, new Intent());
        DrawingAlphabetListFragment fragment = list.getDrawingNumbersList();
        // page 0: a..i, a and b free (package 12), the rest sold (package 13)
        assertCells(fragment.alphabetGrid, "abcdefghi", "--LLLLLLL");

        fragment.nextButton.performClick();
        assertCells(fragment.alphabetGrid, "jklmnopqr", "LLLLLLLLL");
        fragment.nextButton.performClick();
        assertCells(fragment.alphabetGrid, "stuvwxyz", "LLLLLLLL");
        // Two next clicks reach the last page, where next is hidden; two previous clicks below
        // return to the first page, where previous is hidden.
        assertEquals(View.INVISIBLE, fragment.nextButton.getVisibility());

        fragment.previousButton.performClick();
        fragment.previousButton.performClick();
        assertEquals(View.INVISIBLE, fragment.previousButton.getVisibility());
        // a free cell opens the game with its place in the whole list
        Intent game = tapCell(list, fragment.alphabetGrid, 1);
        assertEquals(DrawingAlphabetActivity.class.getName(), game.getComponent().getClassName());
        // Cell 1 on page 0 is b, and page 0 starts at a, so its place in the whole list is also 1.
        assertEquals(1, game.getIntExtra("selected_word_index_key", -1));
        // The whole alphabet of 26 words goes with the game, not only the nine shown on the page.
        assertEquals(26, ((ArrayList<?>) game.getSerializableExtra("word_list_key")).size());
    }

    @Test
    public void numberListShowsTenWithLocks() {
        DrawingNumbersListActivity list = start(DrawingNumbersListActivity.class, new Intent());
        DrawingNumbersListFragment fragment = list.getDrawingNumbersList();
        // The digits run 1 to 9 and then 0 in one grid with no paging; only 1 and 2 are free.
        assertCells(fragment.numberGrid, "1234567890", "--LLLLLLLL");

        Intent game = tapCell(list, fragment.numberGrid, 0);
        assertEquals(DrawingNumberActivity.class.getName(), game.getComponent().getClassName());
        // Cell 0 shows 1, and its index 0 is passed on unchanged.
        assertEquals(0, game.getIntExtra("selected_word_index_key", -1));
    }

    @Test
    public void letterTracedToItsEnd() throws Exception {
        DrawingAlphabetListActivity list = start(DrawingAlphabetListActivity.class, new Intent());
        // Cell 0 on the first page is a, which is free, so the list opens the game rather than the
        // shop.
        Intent intent = tapCell(list, list.getDrawingNumbersList().alphabetGrid, 0);
        DrawingAlphabetActivity game = start(DrawingAlphabetActivity.class, intent);
        traceToTheEnd(game.getDrawingFragment(), "a", "game/global/letter/sounds/letter-name_audio/a.mp3");
    }

    @Test
    public void numberTracedToItsEnd() throws Exception {
        DrawingNumbersListActivity list = start(DrawingNumbersListActivity.class, new Intent());
        // Cell 1 is 2; number names play from the balloon game's sound folder.
        Intent intent = tapCell(list, list.getDrawingNumbersList().numberGrid, 1);
        DrawingNumberActivity game = start(DrawingNumberActivity.class, intent);
        traceToTheEnd(game.getDrawingFragment(), "2", "game/numbers_balloons/2.mp3");
    }

    @Test
    public void numberLeftRightAfterItsTracingEndsGoesQuietly() throws Exception {
        DrawingNumbersListActivity list = start(DrawingNumbersListActivity.class, new Intent());
        Intent intent = tapCell(list, list.getDrawingNumbersList().numberGrid, 1);
        // start() is not used here because the test needs the ActivityController to drive pause,
        // stop and destroy later.
        intent.setClass(RuntimeEnvironment.getApplication(), DrawingNumberActivity.class);
        ActivityController<DrawingNumberActivity> controller = Robolectric.buildActivity(DrawingNumberActivity.class, intent).setup();
        DrawingFragment fragment = controller.get().getDrawingFragment();
        // 20 s covers the name sound, the fade and the demonstration, as in traceToTheEnd, so the
        // touches below are accepted.
        advance(20000);
        DrawGameView view = fragment.drawGameView;
        ArrayList<DrawGameView.DrawPoint> points = field(fragment, "points");
        // A point flagged as a stroke start goes as ACTION_DOWN, every other point as ACTION_MOVE;
        // no ACTION_UP is sent between strokes.
        for (DrawGameView.DrawPoint point : points)
            touch(view, point.isStartDrawPoint() ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    point, view.getLayoutParams().width);
        assertTrue(played("game/numbers/win1.mp3"));

        // the screen goes while the drawing fades, before the buttons come
        advance(1000);
        // One second into the fade, and so before the 5 s mark when the buttons come, the screen
        // is torn down; the later 5 s advance lets the pending timed work run against the
        // destroyed screen, and the test has no further asserts, so it passes if none of that work
        // throws.
        controller.pause().stop().destroy();
        advance(5000);
    }

    @Test
    public void lockedLetterGoesToTheShopOrTheRewardedAd() {
        // bought path (no ad flag): the shop with the sold drawing package, the list closes
        DrawingAlphabetListActivity list = start(DrawingAlphabetListActivity.class, new Intent());
        // Cell 2 on page 0 is c, the first locked letter.
        Intent shop = tapCell(list, list.getDrawingNumbersList().alphabetGrid, 2);
        assertEquals(SHOP, shop.getComponent().getClassName());
        // 13 is the sold drawing package that the lock pattern of the letter grid reflects.
        assertEquals(13, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(list.isFinishing());

        // ad mode without free plays: the rewarded ad (stand-in) is watched, then the game opens
        DrawingAlphabetListActivity adList = start(DrawingAlphabetListActivity.class,
                new Intent().putExtra("advertisement_key", true));
        Intent game = tapCell(adList, adList.getDrawingNumbersList().alphabetGrid, 2);
        assertEquals(DrawingAlphabetActivity.class.getName(), game.getComponent().getClassName());
        // The locked c now opens the game at index 2 rather than the shop, and the ad flag is
        // carried on to it.
        assertEquals(2, game.getIntExtra("selected_word_index_key", -1));
        assertTrue(game.getBooleanExtra("advertisement_key", false));

        // the watched ad gave free plays: the next locked item opens at once
        DrawingNumbersListActivity numbers = start(DrawingNumbersListActivity.class,
                new Intent().putExtra("advertisement_key", true));
        // Cell 5 is 6, locked in the number grid, yet the game opens at once; this relies on the
        // earlier phase of this test having run first.
        Intent number = tapCell(numbers, numbers.getDrawingNumbersList().numberGrid, 5);
        assertEquals(DrawingNumberActivity.class.getName(), number.getComponent().getClassName());
        assertEquals(5, number.getIntExtra("selected_word_index_key", -1));
    }

    /**
     * Waits for the item's name and the teaching demonstration, traces every stroke, and checks
     * the end of the round: win sound, score, first play stored, navigation shown.
     */
    private void traceToTheEnd(DrawingFragment fragment, String name, String nameSound) throws Exception {
        // The DrawItem is read by reflection; its name must match the tapped cell.
        assertEquals(name, ((DrawItem) field(fragment, "drawItem")).getName());
        // The name sound must have started by the time start() returns, before any clock advance.
        assertTrue(played(nameSound));
        // name sound, the item's fade, then the demonstration (300 ms a point)
        advance(20000);
        DrawGameView view = fragment.drawGameView;
        assertEquals(View.VISIBLE, view.getVisibility());
        // After the demonstration the view has left teaching mode and its progress is back at 0,
        // so the counting below can start from 0.
        assertTrue(view.getIsNotTeaching());
        assertEquals(0, view.getCurrentPoint());
        assertEquals(View.VISIBLE, ((View) field(fragment, "helpButton")).getVisibility());
        // The score is read before tracing so the later check can demand exactly five more points.
        int score = GameScoreManager.getGameScore(RuntimeEnvironment.getApplication()).getScore();

        ArrayList<DrawGameView.DrawPoint> points = field(fragment, "points");
        // touch() multiplies both x and y of each point by this width; a point at x 0.25 on a 400
        // px view is sent at 100 px.
        int side = view.getLayoutParams().width;
        // a drag that does not start on the stroke's first point draws nothing
        touch(view, MotionEvent.ACTION_DOWN, points.get(1), side);
        // The lift ends the false drag, so the next ACTION_DOWN starts a fresh stroke.
        touch(view, MotionEvent.ACTION_UP, points.get(1), side);
        assertEquals(0, view.getCurrentPoint());
        for (int i = 0; i < points.size(); i++) {
            touch(view, points.get(i).isStartDrawPoint() ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    points.get(i), side);
            // Each accepted point moves the count by one, so after point i it is i + 1, and after
            // the loop it equals points.size().
            assertEquals(i + 1, view.getCurrentPoint());
        }
        assertTrue(played("game/numbers/win1.mp3"));

        // the drawing fades out (3 s), the score rises, the buttons come after 5 s
        advance(6000);
        // 6 s passes both the 3 s fade and the 5 s delay before the buttons.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(score + 5, GameScoreManager.getGameScore(RuntimeEnvironment.getApplication()).getScore());
        assertEquals(View.VISIBLE, fragment.replayButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
        // Every DRAWING word whose name matches the traced item must now have its first-play flag
        // cleared; other words are not checked, and if none matches the loop checks nothing.
        for (Word word : DataBaseTools.WordTools.getWordListByCategory(
                RuntimeEnvironment.getApplication(), GameCategories.DRAWING, "_id")) {
            if (word.getWordName().equals(name))
                assertFalse(word.isFirstPlay());
        }
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now, with meta state 0,
     * and sends it through dispatchTouchEvent so the view's own touch handling decides what it
     * draws.
     */
    private static void touch(View view, int action, DrawGameView.DrawPoint point, int side) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                point.getPoint().x * side, point.getPoint().y * side, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain() come from a pool, so each one is returned after use.
        event.recycle();
    }

    /** The grid's cells as it builds them: names in order, L where a lock is drawn. */
    private static void assertCells(GridView grid, String names, String locks) {
        // The adapter count must equal the number of names, so an extra or a missing cell fails.
        assertEquals(names.length(), grid.getAdapter().getCount());
        for (int i = 0; i < names.length(); i++) {
            assertEquals(String.valueOf(names.charAt(i)), ((Word) grid.getAdapter().getItem(i)).getWordName());
            // With a null convertView the adapter builds a fresh cell each time; a lock counts
            // only if R.id.lock_image is found in it, whatever its visibility.
            View lock = grid.getAdapter().getView(i, null, grid).findViewById(R.id.lock_image);
            assertEquals(locks.charAt(i) == 'L', lock != null);
        }
    }

    /** Taps the cell and returns the screen that opens (after the ad stand-in's answers). */
    private static Intent tapCell(Activity list, GridView grid, int position) {
        // The click gets a freshly built cell view and passes the position as both the position
        // and the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // One idle second lets posted work, such as the ad flow's replies, run before the started
        // activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(list).getNextStartedActivity();
        // A tap that launches nothing fails here rather than later with a NullPointerException.
        assertNotNull(next);
        return next;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The caller's intent is changed in place to point at the given class.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup() takes the activity through create, start and resume; the 100 ms idle then runs
        // the work posted during those steps.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private boolean played(String asset) throws Exception {
        // The DataSource that sound() builds for the asset is compared with each player's recorded
        // source, and the first match returns true; a player never added to players is never
        // found.
        DataSource dataSource = sound(asset);
        for (MediaPlayer player : players) {
            if (dataSource.equals(shadowOf(player).getDataSource()))
                return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // The search starts at the runtime class and goes up through the superclasses, so a field
        // in a subclass hides one of the same name higher up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked, so a wrong T fails only at the call site with a
                // ClassCastException.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
