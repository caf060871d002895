/*
 * Drives the number games under Robolectric on a fixed landscape screen and checks their screens,
 * sounds, stored score and the activities they start. Each test opens an activity through open,
 * which sets it up and drains the main looper, then moves the clock with advance so timed
 * animations and sounds run; the delays passed there are the games' timings added up. Every media
 * player the app creates is recorded in players, a fresh list for each test instance, and played
 * asks whether any of them was given an asset, so sound checks and counts depend on that list.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static com.altavik.zabankouchoulou.TestScreens.find;
import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.zabankouchoulou.element.ColorItemView;
import com.altavik.zabankouchoulou.element.NumbersBox;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.activity.NumberBalloonGameActivity;
import com.altavik.zabankouchoulou.ui.activity.NumberGamesListActivity;
import com.altavik.zabankouchoulou.ui.activity.NumbersCountingActivity;
import com.altavik.zabankouchoulou.ui.activity.NumbersEqualityActivity;
import com.altavik.zabankouchoulou.ui.activity.NumbersSongActivity;
import com.altavik.zabankouchoulou.ui.activity.VideoPlayActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The number jobs, from the list that home opens: the list, the balloon game with its video,
 * counting, equality and the song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NumberJobsTest {

    /**
     * Application context used to build intents and to read the stored game score.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Players in the order the app created them; the song tests read that order and the list's
     * size.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Runs before every test, so every player an activity creates is recorded from the start.
     */
    @Before
    public void mediaStandIn() {
        // music is long, the rest 0.5 s
        hostMedia(players, 500, "game/global_sounds/list_bg.mp3", "game/global_sounds/game_bg.mp3");
    }

    @Test
    public void listShowsTheFourGamesAndOpensEach() {
        NumberGamesListActivity list = open(NumberGamesListActivity.class, new Intent(app, NumberGamesListActivity.class));
        // The tiles are the children of the first child of the first HorizontalScrollView found on
        // the list screen.
        ViewGroup tiles = (ViewGroup) find(list.getWindow().getDecorView(), HorizontalScrollView.class).get(0).getChildAt(0);
        assertEquals(4, tiles.getChildCount());
        // Expected targets in tile order: tile i must start games[i].
        Class<?>[] games = {NumbersSongActivity.class, NumbersCountingActivity.class,
                NumberBalloonGameActivity.class, NumbersEqualityActivity.class};
        for (int i = 0; i < 4; i++) {
            assertNotNull(tiles.getChildAt(i).getBackground());
            tiles.getChildAt(i).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // tile just clicked.
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(games[i].getName(), next.getComponent().getClassName());
            // Tile 2 is the balloon game, which also gets a word list and a start index; index 1
            // is the word named "2".
            if (i == 2) {
                assertEquals(1, next.getIntExtra("selected_word_index_key", -1));
                assertEquals("2", ((List<Word>) next.getSerializableExtra("word_list_key")).get(1).getWordName());
            }
        }
    }

    @Test
    public void balloonWithTheAskedNumberWinsThenTheVideoPlaysAndEnds() {
        // Read before playing, because the whole balloon game must add exactly 5 to it.
        int score = GameScoreManager.getGameScore(app).getScore();
        // the gift swings without end: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        NumberGamesListActivity list = open(NumberGamesListActivity.class, new Intent(app, NumberGamesListActivity.class));
        ((ViewGroup) find(list.getWindow().getDecorView(), HorizontalScrollView.class).get(0).getChildAt(0))
                .getChildAt(2).performClick();
        // Opened with the very intent the list started, so the game gets the same word list and
        // index.
        NumberBalloonGameActivity game = open(NumberBalloonGameActivity.class, shadowOf(list).getNextStartedActivity());
        NumberBalloonFragment fragment = (NumberBalloonFragment) game.getFragmentManager().findFragmentByTag(NumberBalloonFragment.TAG);
        NumbersBox box = fragment.numbersBox;
        List<ColorItemView> balloons = fragment.colorItemViewList;
        assertEquals(5, balloons.size());

        // the first balloons never carry the asked number: one bursts and the box still asks for 1
        ColorItemView wrong = balloons.get(0);
        // tap sends only ACTION_DOWN, the event the balloons react to.
        tap(wrong);
        assertFalse(wrong.isCorrect());
        // 1100 ms lets the burst finish and the balloon hide.
        advance(1100);
        assertEquals(View.INVISIBLE, wrong.getVisibility());
        assertEquals(1, box.getCurrentNumber());

        popAskedBalloonsUpToTen(fragment);
        assertTrue(box.isGameCompleted());
        for (int n = 1; n <= 10; n++) {
            assertTrue(played(sound("game/numbers_balloons/" + n + ".mp3")));
        }
        // The won game adds 5 once, whatever the number of balloons tapped.
        assertEquals(score + 5, GameScoreManager.getGameScore(app).getScore());

        // the numbers come in one by one, then the video opens in place of the game
        advance(1500 + 500 + 10 * 1500 + 1000 + 1000); // box, numbers 1..10, pause, frame slack
        for (ImageView number : fragment.numberImagesList) {
            assertEquals(View.VISIBLE, number.getVisibility());
        }
        assertTrue(game.isFinishing());
        Intent video;
        // The game may start other activities first; the loop drains the queue until the video
        // intent comes up.
        do {
            video = shadowOf(game).getNextStartedActivity();
        } while (!VideoPlayActivity.class.getName().equals(video.getComponent().getClassName()));
        String address = video.getStringExtra(VideoPlayActivity.ADDRESS_OF_VIDEO_FILE_KEY);
        // The clip is one of five; the address doubles as the failure message.
        assertTrue(address, address.matches("game/numbers_balloons/[1-5]\\.mp4"));
        assertEquals(MediaSource.ASSETS, video.getSerializableExtra(VideoPlayActivity.MEDIA_SOURCE_KEY));

        VideoPlayActivity player = open(VideoPlayActivity.class, video);
        // The clip's sound has not started by 2.4 s but has by 2.6 s; at 0.5 s long it ends by 3.1
        // s, so the player finishes by 3.2 s.
        advance(2400);
        assertFalse(played(sound(address)));
        advance(200);
        assertTrue(played(sound(address)));
        assertFalse(player.isFinishing());
        advance(600);
        assertTrue(player.isFinishing());
    }

    @Test
    public void balloonGameLeftWhileBalloonsRiseOrNumbersComeInClosesQuietly() {
        ShadowChoreographer.setPaused(true);
        // First pass leaves while the balloons rise, second after the win while the numbers come
        // in.
        for (boolean won : new boolean[]{false, true}) {
            ActivityController<NumberBalloonGameActivity> game = Robolectric.buildActivity(NumberBalloonGameActivity.class,
                    new Intent(app, NumberBalloonGameActivity.class)).setup();
            // Runs work posted during setup before the fragment is looked up.
            ShadowLooper.idleMainLooper();
            NumberBalloonFragment fragment = (NumberBalloonFragment) game.get().getFragmentManager().findFragmentByTag(NumberBalloonFragment.TAG);
            advance(500);
            if (won) {
                popAskedBalloonsUpToTen(fragment);
                // 1500 + 4500 = 6000 ms puts the exit while the numbers are still coming in.
                advance(1500 + 3 * 1500); // the box, then numbers 1..3
            }
            fragment.homeButton.performClick();
            assertTrue(game.get().isFinishing());
            // The activity is destroyed and the clock moved 20 s, so any timer still pending fires
            // after destruction; the pass holds only if none of them throws or touches the
            // finished screen in a failing way.
            game.pause().stop().destroy();
            advance(20000);
            assertTrue(game.get().isDestroyed());
        }
    }

    /** Risen balloons come back with the asked number; pops those until the box reaches 10. */
    private void popAskedBalloonsUpToTen(NumberBalloonFragment fragment) {
        NumbersBox box = fragment.numbersBox;
        // At most 1000 steps of 100 ms, 100 s of clock; each step taps every visible balloon now
        // showing the asked number.
        for (int step = 0; step < 1000 && !box.isGameCompleted(); step++) {
            advance(100);
            for (ColorItemView balloon : fragment.colorItemViewList) {
                // The balloon's letter is compared as text with the box's number, e.g. "3" while
                // the box asks for 3.
                if (balloon.getVisibility() == View.VISIBLE && balloon.getLetter().equals(String.valueOf(box.getCurrentNumber()))) {
                    tap(balloon);
                }
            }
        }
    }

    @Test
    public void countingTheObjectWinsAndReplayCountsAgain() {
        NumbersCountingActivity game = open(NumbersCountingActivity.class, new Intent(app, NumbersCountingActivity.class));
        NumbersCountingFragment fragment = (NumbersCountingFragment) game.getFragmentManager().findFragmentByTag(NumbersCountingFragment.TAG);
        // Two rounds: the second checks that replay restarts the same one-object round.
        for (int round = 0; round < 2; round++) {
            // the number is said, moves aside, and its one object fades in
            advance(2000);
            // Replay stays hidden while the round is on.
            assertEquals(View.GONE, fragment.replayButton.getVisibility());
            assertEquals(1, fragment.images.size());
            View object = (View) fragment.images.get(0);
            assertEquals(View.VISIBLE, object.getVisibility());
            object.performClick();
            // "one", the win sound, "one" again, then the replay button
            advance(3500);
            assertTrue(played(sound("game/numbers/win1.mp3")));
            assertEquals(View.VISIBLE, fragment.replayButton.getVisibility());
            fragment.replayButton.performClick();
        }
        // After the second replay the new round has hidden the button again.
        assertEquals(View.GONE, fragment.replayButton.getVisibility());
    }

    @Test
    public void countingTwoObjectsAfterNextEndsSayingTwo() {
        NumbersCountingActivity game = open(NumbersCountingActivity.class, new Intent(app, NumbersCountingActivity.class));
        NumbersCountingFragment fragment = (NumbersCountingFragment) game.getFragmentManager().findFragmentByTag(NumbersCountingFragment.TAG);
        advance(2000);
        ((View) fragment.images.get(0)).performClick();
        advance(3500);
        // Next moves to the round with two objects.
        fragment.next.performClick();
        advance(2000);
        ((View) fragment.images.get(0)).performClick();
        // 600 ms between the two taps lets the first counted object be handled.
        advance(600);
        ((View) fragment.images.get(1)).performClick();
        // "two", the win sound, then "two" again before the buttons come back
        advance(1600);
        assertEquals(View.VISIBLE, fragment.replayButton.getVisibility());
        // The last player created is the number two, so the round ends on the number and not on
        // the win sound.
        assertEquals(sound("game/numbers_balloons/2.mp3"), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    @Test
    public void countingNextTappedAsSoonAsItShowsStillWinsTheNextRound() {
        // frames come only as the clock moves, as on a device
        ShadowChoreographer.setPaused(true);
        NumbersCountingActivity game = open(NumbersCountingActivity.class, new Intent(app, NumbersCountingActivity.class));
        NumbersCountingFragment fragment = (NumbersCountingFragment) game.getFragmentManager().findFragmentByTag(NumbersCountingFragment.TAG);
        advance(2000);
        ((View) fragment.images.get(0)).performClick();
        // "one", the win sound and "one" again: next shows while the won object still flies off
        advance(1500);
        // Next is up after 1500 ms, well before the 3500 ms other tests wait.
        assertEquals(View.VISIBLE, fragment.next.getVisibility());
        fragment.next.performClick();
        advance(2200);
        ((View) fragment.images.get(0)).performClick();
        advance(600);
        ((View) fragment.images.get(1)).performClick();
        advance(1600);
        assertEquals(View.VISIBLE, fragment.replayButton.getVisibility());
    }

    @Test
    public void equalityWrongTileSaysNoRightTileWins() {
        NumbersEqualityActivity game = open(NumbersEqualityActivity.class, new Intent(app, NumbersEqualityActivity.class));
        NumbersEqualityFragment fragment = (NumbersEqualityFragment) game.getFragmentManager().findFragmentByTag(NumbersEqualityFragment.TAG);
        // the objects fall, then the four tiles
        advance(3200);
        // randomNumber is how many objects fell; only falling objects carry an Integer tag.
        int count = fragment.randomNumber;
        int objects = 0;
        for (View view : find(fragment.getView(), ImageView.class)) {
            objects += view.getTag() instanceof Integer ? 1 : 0;
        }
        assertEquals(count, objects);
        ImageView[] tiles = {fragment.imgNumber1, fragment.imgNumber2, fragment.imgNumber3, fragment.imgNumber4};
        // right is the tile whose value equals the count; (right + 1) % 4 picks a wrong neighbour,
        // wrapping tile 3 to tile 0.
        int right = Arrays.asList(fragment.randomNumbersArray).indexOf(count);

        tiles[(right + 1) % 4].performClick();
        assertTrue(played(sound("game/numbers/no.mp3")));
        // A wrong tile gives no win, so replay stays hidden.
        assertEquals(View.GONE, fragment.replayButton.getVisibility());

        tiles[right].performClick();
        // Win sound at 100 ms, the count's spoken number by 700 ms, replay by 1300 ms.
        advance(100);
        assertTrue(played(sound("game/numbers/win1.mp3")));
        advance(600);
        assertTrue(played(sound("game/numbers_balloons/" + count + ".mp3")));
        advance(600);
        assertEquals(View.VISIBLE, fragment.replayButton.getVisibility());
        // The wrong tile has slid off to the left, to minus the screen width within half a pixel.
        assertEquals(-fragment.screenWidth, tiles[(right + 1) % 4].getX(), 0.5f);

        // a new round keeps the ad strip on the screen
        fragment.replayButton.performClick();
        // The ad strip is still a direct child of the fragment's root after a new round.
        assertEquals(fragment.getView(), fragment.adLayout.getParent());
    }

    @Test
    public void songStepsRunInOrderOnTapsAndEndInTheVideo() {
        NumbersSongActivity game = open(NumbersSongActivity.class, new Intent(app, NumbersSongActivity.class));
        NumbersSongFragment fragment = (NumbersSongFragment) game.getFragmentManager().findFragmentByTag(NumbersSongFragment.TAG);
        View screen = fragment.getView();
        // the first step sings at the start; a tap sings the next, and a tap while it sings is dropped
        advance(600);
        screen.performClick();
        // A dropped tap creates no player, so the count must stay the same.
        int playersAfterTap = players.size();
        screen.performClick();
        assertEquals(playersAfterTap, players.size());
        // Each later step is tapped after the previous one has ended.
        for (int step = 3; step <= 10; step++) {
            advance(600);
            screen.performClick();
        }
        advance(600);
        // the steps sung before the song's video
        List<Integer> steps = new ArrayList<>();
        DataSource video = sound("game/numbers_song/song.mp4");
        // Scanning stops at the first player given the song video, so only steps sung before it
        // are collected, each matched against the ten step sounds.
        for (int i = 0; i < players.size() && !video.equals(shadowOf(players.get(i)).getDataSource()); i++) {
            for (int n = 1; n <= 10; n++) {
                if (sound("game/numbers_song/" + n + ".mp3").equals(shadowOf(players.get(i)).getDataSource())) {
                    steps.add(n);
                }
            }
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), steps);
        // after the tenth step the song's video plays on the screen's surface, and its end closes the game
        assertTrue(played(video));
        // The 0.5 s video has ended by then, and its end finishes the game.
        advance(600);
        assertTrue(game.isFinishing());
    }

    @Test
    public void songLeftWhileItsVideoPlaysClosesQuietly() {
        // steps and video last 10 s here, so the screen goes while the video is on
        hostMedia(players, 10_000, "game/global_sounds/game_bg.mp3");
        ActivityController<NumbersSongActivity> controller = Robolectric.buildActivity(NumbersSongActivity.class,
                new Intent(app, NumbersSongActivity.class)).setup();
        View screen = controller.get().getFragmentManager().findFragmentByTag(NumbersSongFragment.TAG).getView();
        for (int step = 2; step <= 10; step++) {
            // 10_100 ms outlasts each 10 s step before the next tap.
            advance(10_100);
            screen.performClick();
        }
        advance(12_000);
        assertTrue(played(sound("game/numbers_song/song.mp4")));
        assertFalse(controller.get().isFinishing());
        // Destroyed mid-video; the next 10 s let the video's end arrive after destruction.
        controller.pause().stop().destroy();
        advance(10_000);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup before the test inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A finger down on the balloon, as the game listens for it. */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are both now; the point (1, 1) lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private boolean played(DataSource dataSource) {
        for (MediaPlayer player : players) {
            // Matches on the data source each shadow player was given.
            if (dataSource.equals(shadowOf(player).getDataSource())) {
                return true;
            }
        }
        return false;
    }
}
