/*
 * Plays the shapes category under Robolectric: the games list with its locks and its routes to the
 * shop or to a game, then each of the six games driven through taps, drags and clock moves until
 * its score, sounds and end screen show. Before each test the media shadow is set so each asset is
 * told apart by its offset in the packed assets, the two music tracks last long and every other
 * asset 100 ms, and each created player is recorded; the choreographer is paused so frames come
 * only with advance. start builds a game's intent as the list does, other helpers read the
 * fragments' fields to find shapes, partners and dialogs, and the stored score keeps adding up
 * through a test.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.find;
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
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.altavik.zabankouchoulou.element.DrawGameView;
import com.altavik.zabankouchoulou.element.ShapeInShadowGame;
import com.altavik.zabankouchoulou.element.ShapeView;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.activity.ShapeCardsActivity;
import com.altavik.zabankouchoulou.ui.activity.ShapeDrawingActivity;
import com.altavik.zabankouchoulou.ui.activity.ShapeFindingActivity;
import com.altavik.zabankouchoulou.ui.activity.ShapeFindingMatchActivity;
import com.altavik.zabankouchoulou.ui.activity.ShapeLearningActivity;
import com.altavik.zabankouchoulou.ui.activity.ShapeShadowActivity;
import com.altavik.zabankouchoulou.ui.activity.ShapesGamesListActivity;
import com.altavik.zabankouchoulou.ui.dialog.ShapeStepEndDialogFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.DrawItemDetail;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes category: the games list with its locks, and each of the six games played to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShapeJobsTest {

    // the shop, named as BaseGameActivity names it
    private static final String SHOP = "com.altavik.zabankouchoulou.ui.activity.BillingActivity";
    /**
     * Folder of the shape name sounds and the "no" sound.
     */
    private static final String SOUNDS = "game/finding_shapes/sounds/";

    /**
     * Application context used for intents, the word database and the stored score.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every player the app creates, in creation order; played and playedTimes search it and some
     * tests count its size.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaStandIn() {
        // the host's media stand-in knows every asset (0.1 s each); an asset is known by its place
        // in the packed assets, so the sounds asked for can be told apart
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // the looped background music is long (the stand-in's loop restart repeats at once)
        DataSource music = sound("game/word_game/sounds/bg_music1.mp3");
        DataSource listMusic = sound("game/global_sounds/list_bg.mp3");
        // MediaInfo takes a duration and a preparation delay: 100000000 ms for the two music
        // tracks, 100 ms for the rest, no delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                dataSource.equals(music) || dataSource.equals(listMusic) ? 100000000 : 100, 0));
        // Each player is recorded as it is created, before it is prepared.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // a frame comes only when the clock is moved on (see idle): the games' endless animations
        // (gift, arrows) would otherwise keep an idle looper busy for ever
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void listShowsSixGamesWithLocksAndLockedGameGoesToShop() {
        // home opens the list of the bought learning package without ad mode
        ShapesGamesListActivity list = openList(false);
        // Only the tiles that pass the check in tiles are counted.
        List<FrameLayout> tiles = tiles(list);
        assertEquals(6, tiles.size());
        // learning is package 16 (bought), the other five games package 17 (sold)
        assertEquals(View.INVISIBLE, tiles.get(0).getChildAt(0).getVisibility());
        for (int i = 1; i < 6; i++)
            assertEquals(View.VISIBLE, tiles.get(i).getChildAt(0).getVisibility());

        tiles.get(0).performClick();
        Intent learning = shadowOf(list).getNextStartedActivity();
        assertEquals(ShapeLearningActivity.class.getName(), learning.getComponent().getClassName());
        // Default 0 so that a missing extra fails the check.
        assertEquals(1, learning.getIntExtra("selected_word_index_key", 0));

        // A locked game goes to the shop with package 17 and closes the list.
        tiles.get(3).performClick();
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals(SHOP, shop.getComponent().getClassName());
        assertEquals(17L, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(list.isFinishing());
    }

    @Test
    public void lockedGameInAdModeWatchesAdThenStarts() {
        ShapesGamesListActivity list = openList(true);
        tiles(list).get(1).performClick();
        // Nothing starts on the tap; the game starts only once the clock moves 100 ms.
        assertNull(shadowOf(list).getNextStartedActivity());
        advance(100);
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(ShapeFindingActivity.class.getName(), game.getComponent().getClassName());
        ArrayList<Word> words = game.getParcelableArrayListExtra("word_list_key");
        // The game gets the 12 words of sub-category 1.
        assertEquals(12, words.size());
        assertTrue(list.isFinishing());
    }

    @Test
    public void learningStepsThroughTheShapes() {
        ShapeLearningActivity activity = start(ShapeLearningActivity.class, 0);
        ShapeLearningFragment fragment = activity.getShapeLearningFragment();
        // 2100 ms lets each shape be shown and named.
        advance(2100);
        assertEquals("CIRCLE", fragment.shapeName.getText().toString());
        assertTrue(played(SOUNDS + "circle.mp3"));
        // Each shape shown adds 2: 2 for the first, then 2 + 6 × 2 = 14 after the round.
        assertEquals(2, score());
        assertEquals(View.GONE, fragment.previousButton.getVisibility());

        // the six learning shapes by name, then round again; back is there past the first
        for (String name : new String[]{"HEART", "OVAL", "SQUARE", "STAR", "TRIANGLE", "CIRCLE"}) {
            fragment.nextButton.performClick();
            advance(2100);
            assertEquals(name, fragment.shapeName.getText().toString());
            // Back is hidden only on the circle, the first shape again after the sixth.
            assertEquals(name.equals("CIRCLE") ? View.GONE : View.VISIBLE, fragment.previousButton.getVisibility());
        }
        assertEquals(14, score());
    }

    @Test
    public void findingAcceptsTheAskedShapeAndRefusesAnother() {
        ShapeFindingActivity activity = start(ShapeFindingActivity.class, 1);
        ShapeFindingFragment fragment = activity.getShapeFindingFragment();
        advance(100);
        List<ShapeView> shapes = shapesOnScreen(fragment);
        assertEquals(2, shapes.size());
        // the shape asked for is the one whose name was played
        ShapeView asked = played(SOUNDS + shapes.get(0).getName() + ".mp3") ? shapes.get(0) : shapes.get(1);
        ShapeView other = asked == shapes.get(0) ? shapes.get(1) : shapes.get(0);
        assertTrue(played(SOUNDS + asked.getName() + ".mp3"));

        other.performClick();
        advance(200);
        assertTrue(played(SOUNDS + "no.mp3"));
        // A wrong shape adds nothing and keeps next hidden.
        assertEquals(0, score());
        assertEquals(View.GONE, fragment.nextButton.getVisibility());

        asked.performClick();
        advance(600);
        // The right shape adds 5, shows its name and next.
        assertEquals(5, score());
        assertEquals(asked.getName().toUpperCase(), fragment.title.getText().toString());
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
        assertTrue(played("game/matching_game/matching_winning.mp3"));

        // next: a new round with a new shape asked for
        fragment.nextButton.performClick();
        advance(100);
        assertEquals(View.GONE, fragment.nextButton.getVisibility());
        // The new round again shows two shapes with next hidden.
        assertEquals(2, shapesOnScreen(fragment).size());
    }

    @Test
    public void findingGiftOpensTheShopAfterAWrongShapeIsTapped() {
        ShapeFindingActivity activity = start(ShapeFindingActivity.class, 1);
        ShapeFindingFragment fragment = activity.getShapeFindingFragment();
        advance(100);
        List<ShapeView> shapes = shapesOnScreen(fragment);
        ShapeView other = played(SOUNDS + shapes.get(0).getName() + ".mp3") ? shapes.get(1) : shapes.get(0);
        // A real down then up 50 ms later at (5, 5), not performClick, so the shape's touch
        // handling runs.
        long down = SystemClock.uptimeMillis();
        dispatch(other, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dispatch(other, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        advance(500);
        assertTrue(played(SOUNDS + "no.mp3"));

        // The gift opens the shop.
        fragment.gift.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shop);
        assertEquals(SHOP, shop.getComponent().getClassName());
    }

    @Test
    public void findingMatchPairsTheShapesThenNamesThem() {
        ShapeFindingMatchActivity activity = start(ShapeFindingMatchActivity.class, 1);
        ShapeFindingMatchFragment fragment = activity.getShapeFindingMatchFragment();
        advance(100);
        // 12 shapes on the board, six pairs.
        assertEquals(12, fragment.shapeCounter);

        // two different shapes are no pair: both stay
        int first = 0;
        // Asked with false, the helper returns the first visible shape with another word.
        int other = findingMatchPartner(fragment, first, false);
        tapShape(fragment, first);
        tapShape(fragment, other);
        // 2500 ms lets a wrong pair turn back; the counter must not move.
        advance(2500);
        assertEquals(12, fragment.shapeCounter);

        // every pair of equal shapes goes
        for (int i = 0; i < 12 && fragment.shapeCounter > 0; i++) {
            if (fragment.getView().findViewWithTag(i).getVisibility() != View.VISIBLE)
                continue;
            tapShape(fragment, i);
            tapShape(fragment, findingMatchPartner(fragment, i, true));
            advance(2500);
        }
        assertEquals(0, fragment.shapeCounter);
        // then the six shapes come back one by one with their names
        advance(7000);
        assertEquals(5, score());
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
        assertTrue(played("game/matching_game/matching_winning.mp3"));
    }

    @Test
    public void findingMatchLeftDuringTheLastPairGoesQuietly() {
        Intent intent = new Intent(context, ShapeFindingMatchActivity.class).putExtra("selected_word_index_key", 1)
                .putExtra("word_list_key", DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.SHAPES, 1, "_id"));
        ActivityController<ShapeFindingMatchActivity> controller = Robolectric.buildActivity(ShapeFindingMatchActivity.class, intent).setup();
        ShapeFindingMatchFragment fragment = controller.get().getShapeFindingMatchFragment();
        advance(100);
        // Stops while the counter is 2, leaving exactly one pair.
        for (int i = 0; i < 12 && fragment.shapeCounter > 2; i++) {
            if (fragment.getView().findViewWithTag(i).getVisibility() != View.VISIBLE)
                continue;
            tapShape(fragment, i);
            tapShape(fragment, findingMatchPartner(fragment, i, true));
            advance(2500);
        }
        int last = 0;
        // Finds the lowest tag still visible, one of the last pair.
        while (fragment.getView().findViewWithTag(last).getVisibility() != View.VISIBLE)
            last++;
        tapShape(fragment, last);
        tapShape(fragment, findingMatchPartner(fragment, last, true));
        // Destroyed right after the second tap, before the 2500 ms removal; the clock is then
        // moved so the pending removal runs after destruction and still brings the counter to 0.
        controller.pause().stop().destroy();
        advance(2500);
        assertEquals(0, fragment.shapeCounter);
    }

    @Test
    public void cardsMatchPairsUpToTheStepEndWhoseRestartGoesOn() {
        ShapeCardsActivity activity = start(ShapeCardsActivity.class, 1);
        ShapeCardsFragment fragment = activity.getShapeCardsFragment();
        advance(100);
        // two rounds on each of 4, 8, 12 and 16 cards
        for (int cards : new int[]{4, 4, 8, 8, 12, 12, 16, 16}) {
            assertEquals(cards, fragment.card.length);
            assertNull(stepEndDialog(activity));
            // Cards solved earlier in the pass are skipped.
            for (int i = 0; i < cards; i++) {
                if (fragment.card[i].isSolved())
                    continue;
                fragment.card[i].performClick();
                // 800 ms before the partner and 3000 ms after let the pair show and be solved.
                advance(800);
                fragment.card[cardPartner(fragment, i)].performClick();
                advance(3000);
            }
            advance(5000);
            assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
            // The score is 5 only after the first board.
            if (score() == 5) {
                // after the first win a tap on a card says its name once
                int sounds = players.size();
                fragment.card[0].performClick();
                advance(2100);
                // One tap makes exactly one new player.
                assertEquals(sounds + 1, players.size());
            }
            fragment.nextButton.performClick();
            advance(100);
        }
        assertEquals(40, score());
        assertTrue(played("game/matching_game/correct_move.mp3"));
        // one winning sound a board
        assertEquals(8, playedTimes("game/matching_game/matching_winning.mp3"));

        // the step is over: the dialog offers to restart, and restart plays on at 4 cards
        ShapeStepEndDialogFragment dialog = stepEndDialog(activity);
        assertNotNull(dialog);
        assertEquals(4, fragment.card.length);
        // the dialog's buttons: restart, then home
        find(dialog.getView(), ImageButton.class).get(0).performClick();
        advance(100);
        assertNull(stepEndDialog(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shadowTakesEachShapeOnItsShadowUpToTheStepEndWhoseHomeLeaves() {
        ShapeShadowActivity activity = start(ShapeShadowActivity.class, 1);
        ShapeShadowFragment fragment = activity.getShapeCardsFragment();
        advance(100);

        // a shape dropped short of its shadow goes back
        ShapeInShadowGame first = fragment.shape[0];
        float startX = first.getX();
        // Dragged up by its own height, so it lands off its shadow.
        drag(first, 0, -first.getHeight());
        advance(600);
        assertEquals(startX, first.getX(), 0.5f);
        assertTrue(played("game/matching_game/wrong_move.mp3"));

        // six levels of three rounds; each round has one more shadow, each level one more shape
        for (int round = 0; round < 18; round++) {
            assertNull(stepEndDialog(activity));
            for (int i = 0; i < fragment.shape.length; i++) {
                ShapeInShadowGame shape = fragment.shape[i];
                // correctShadowIndexInList[i] is where shape i's shadow sits in shapeShadowList.
                dropOnShadow(shape, fragment.shapeShadowList.get(fragment.correctShadowIndexInList[i]));
                advance(1300);
            }
            advance(1500);
            assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
            if (round == 0) {
                // after the win a tap on a placed shape says its name again
                int sounds = players.size();
                fragment.shape[0].performClick();
                advance(1100);
                assertEquals(sounds + 1, players.size());
            }
            fragment.nextButton.performClick();
            advance(100);
        }
        assertEquals(90, score());

        // the step is over: home in the dialog leaves the game
        ShapeStepEndDialogFragment dialog = stepEndDialog(activity);
        assertNotNull(dialog);
        // When the dialog shows, the board is already back to one shape.
        assertEquals(1, fragment.shape.length);
        // The dialog's second ImageButton is home.
        find(dialog.getView(), ImageButton.class).get(1).performClick();
        advance(100);
        assertNull(stepEndDialog(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawingTracesTheShapeThenTheNextAfterAPause() {
        ShapeDrawingActivity activity = start(ShapeDrawingActivity.class, 1);
        ShapeDrawingFragment fragment = activity.getShapeDrawingFragment();
        advance(100);
        // the shapes in seed order: the first is the circle
        trace(fragment);
        assertTrue(played("game/drawing/Plopp.mp3"));

        // 4500 ms lets the traced shape be named and scored.
        advance(4500);
        assertEquals("circle", fragment.shapeName.getText().toString());
        assertTrue(played(SOUNDS + "circle.mp3"));
        assertEquals(5, score());
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());

        // the hints posted while tracing are due by now; none may outlive the finished shape
        advance(1500);
        fragment.nextButton.performClick();
        advance(100);
        // The word of the second round, read after next.
        String second = fragment.mWord.getWordName();
        trace(fragment);
        advance(4500);
        assertEquals(second, fragment.shapeName.getText().toString());
        assertEquals(10, score());
    }

    /** Traces the shape of the round through all its points; the view must count each. */
    private void trace(ShapeDrawingFragment fragment) {
        DrawGameView view = fragment.drawGameView;
        // The draw points are fractions of the view's side, scaled by its width; e.g. (0.5, 0.25)
        // on a 300 px view touches (150, 75).
        int side = view.getWidth();
        List<PointF> points = new ArrayList<>();
        for (DrawGameView.DrawPoint point : DrawItemDetail.getDrawPoints(DrawItemDetail.getDrawItem(context, fragment.mWord)))
            points.add(point.getPoint());
        long down = SystemClock.uptimeMillis();
        // Down at the first point, a move through every point, then up at the last.
        touch(view, down, MotionEvent.ACTION_DOWN, points.get(0), side);
        for (PointF point : points)
            touch(view, down, MotionEvent.ACTION_MOVE, point, side);
        touch(view, down, MotionEvent.ACTION_UP, points.get(points.size() - 1), side);
        // The view must have counted every point, none skipped.
        assertEquals(points.size(), view.getCurrentPoint());
    }

    private ShapesGamesListActivity openList(boolean adMode) {
        Intent intent = new Intent(context, ShapesGamesListActivity.class);
        // The extra is added only in ad mode; otherwise the list opens without it.
        if (adMode)
            intent.putExtra("advertisement_key", true);
        ShapesGamesListActivity list = Robolectric.buildActivity(ShapesGamesListActivity.class, intent).setup().get();
        // Moving the clock 100 ms lets the list's posted start work run.
        advance(100);
        return list;
    }

    /** The game tiles are the list's FrameLayouts holding just the lock picture. */
    private static List<FrameLayout> tiles(ShapesGamesListActivity list) {
        // Only the fragment root's direct children are looked at.
        ViewGroup menu = (ViewGroup) list.getShapeListFragment().getView();
        List<FrameLayout> tiles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // Exact classes, not subclasses: a FrameLayout whose first child is a plain ImageView.
            if (child.getClass() == FrameLayout.class && ((ViewGroup) child).getChildAt(0).getClass() == ImageView.class)
                tiles.add((FrameLayout) child);
        }
        return tiles;
    }

    /** Starts a game as the list starts it: the shape words of the sub-category, index 1. */
    private <T extends Activity> T start(Class<T> game, int subCategory) {
        Intent intent = new Intent(context, game);
        intent.putExtra("selected_word_index_key", 1);
        // Words of the given sub-category ordered by "_id", with start index 1.
        intent.putExtra("word_list_key", DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.SHAPES, subCategory, "_id"));
        return Robolectric.buildActivity(game, intent).setup().get();
    }

    /** The shapes of the round: the visible shape views on the board. */
    private static List<ShapeView> shapesOnScreen(ShapeFindingFragment fragment) {
        List<ShapeView> shapes = new ArrayList<>();
        collect((ViewGroup) fragment.getView(), shapes);
        return shapes;
    }

    private static void collect(ViewGroup group, List<ShapeView> shapes) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only visible shapes count, and invisible groups are not entered.
            if (child instanceof ShapeView && child.getVisibility() == View.VISIBLE)
                shapes.add((ShapeView) child);
            else if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE)
                collect((ViewGroup) child, shapes);
        }
    }

    private static void tapShape(ShapeFindingMatchFragment fragment, int index) {
        fragment.getView().findViewWithTag(index).performClick();
        // 100 ms after each tap lets it be handled before the next.
        advance(100);
    }

    /** The first shape still on the board whose word is (or is not) the word of the given one. */
    private static int findingMatchPartner(ShapeFindingMatchFragment fragment, int index, boolean sameWord) {
        // Shapes match by word name; the board always has tags 0 to 11.
        String name = fragment.word[index].getWordName();
        for (int i = 0; i < 12; i++) {
            if (i != index && fragment.getView().findViewWithTag(i).getVisibility() == View.VISIBLE
                    && name.equals(fragment.word[i].getWordName()) == sameWord)
                return i;
        }
        // Fails the test when no shape fits.
        throw new AssertionError("no such shape");
    }

    private static int cardPartner(ShapeCardsFragment fragment, int index) {
        for (int i = 0; i < fragment.card.length; i++) {
            // Partners are the two cards holding the very same Word object.
            if (i != index && fragment.word[i] == fragment.word[index])
                return i;
        }
        throw new AssertionError("no partner card");
    }

    private static ShapeStepEndDialogFragment stepEndDialog(Activity activity) {
        // null while no step-end dialog is shown.
        return (ShapeStepEndDialogFragment) activity.getFragmentManager().findFragmentByTag(ShapeStepEndDialogFragment.TAG);
    }

    /** Drags the shape so that its centre lands on the centre of the shadow. */
    private static void dropOnShadow(ShapeInShadowGame shape, View shadow) {
        Rect from = new Rect();
        Rect to = new Rect();
        shape.getGlobalVisibleRect(from);
        shadow.getGlobalVisibleRect(to);
        // The offset between the two centres; e.g. shape centre (100, 200) and shadow (350, 120)
        // give a drag of (250, -80).
        drag(shape, to.centerX() - from.centerX(), to.centerY() - from.centerY());
    }

    private static void drag(View view, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        // Every drag starts at (400, 300), so only the offset differs between drags.
        float x = 400;
        float y = 300;
        dispatch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        dispatch(view, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        dispatch(view, MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void touch(View view, long down, int action, PointF point, int side) {
        // Events share the down time, while the event time is now.
        dispatch(view, MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, point.x * side, point.y * side, 0));
    }

    private static void dispatch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        // Each event goes back to the pool once dispatched.
        event.recycle();
    }

    private int score() {
        // The stored total of every game played in this test.
        return GameScoreManager.getGameScore(context).getScore();
    }

    private int playedTimes(String path) {
        DataSource dataSource = sound(path);
        int times = 0;
        for (MediaPlayer player : players)
            times += dataSource.equals(shadowOf(player).getDataSource()) ? 1 : 0;
        return times;
    }

    private boolean played(String path) {
        DataSource dataSource = sound(path);
        for (MediaPlayer player : players) {
            // True as soon as one player was given the asset.
            if (dataSource.equals(shadowOf(player).getDataSource()))
                return true;
        }
        return false;
    }
}
