package com.altavik.zabankouchoulou.ui.fragment;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Letter;
import com.altavik.zabankouchoulou.element.LetterBackground;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.Alphabet;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.ui.activity.AlphabetActivity;
import com.altavik.zabankouchoulou.ui.activity.WordGameActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * The alphabet category: the letter list, a word round to its end, a locked letter in each mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AlphabetJobsTest {

    private static final String SHOP = "com.altavik.zabankouchoulou.ui.activity.BillingActivity";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void hostStandIns() {
        // frames come only as the clock moves: the gift pulses for ever
        ShadowChoreographer.setPaused(true);
        // the host's media stand-in knows every asset (0.5 s each, the looped music longer)
        hostMedia(players, 500, "game/global_sounds/list_bg.mp3", "game/word_game/sounds/bg_music1.mp3");
    }

    @Test
    public void letterListShowsTheLettersWithTheirLocks() {
        AlphabetActivity list = openList(false);
        FeatureCoverFlow flow = coverFlow(list);

        // one cover per letter; a letter is open when a free word starts with it (apple, ball,
        // bird, cat), the others are locked (dog, egg, fish are sold; no word for g..z)
        assertEquals(26, flow.getAdapter().getCount());
        for (int i = 0; i < 26; i++) {
            Alphabet letter = (Alphabet) flow.getAdapter().getItem(i);
            assertEquals(String.valueOf((char) ('a' + i)), letter.getLetter());
            assertEquals(i > 2, letter.isLocked());
        }
        // the covers on screen: a lock over each locked letter, the centred letter animates
        assertNull(cover(flow, 1).findViewById(R.id.lock_image));
        assertNotNull(cover(flow, 3).findViewById(R.id.lock_image));
        View centre = cover(flow, centredPosition(flow)).findViewById(R.id.lettersOnCoverFlow);
        assertTrue(centre.getBackground() instanceof AnimationDrawable);
        assertEquals(View.VISIBLE, flow.getVisibility());
    }

    @Test
    public void wordRoundIsPlayedToItsEnd() {
        AlphabetActivity list = openList(false);
        FeatureCoverFlow flow = coverFlow(list);
        scrollBy(list, flow, 1 - centredPosition(flow));
        tap(flow);
        // b is open: its first free word starts
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(WordGameActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Word> words = (ArrayList<Word>) intent.getSerializableExtra("word_list_key");
        assertEquals("ball", words.get(intent.getIntExtra("selected_word_index_key", -1)).getWordName());
        assertFalse(intent.getBooleanExtra("advertisement_key", true));

        WordGameActivity game = Robolectric.buildActivity(WordGameActivity.class, intent).setup().get();
        WordFragment fragment = game.getWordFragment();
        advance(3000);
        assertEquals(View.GONE, fragment.nextButton.getVisibility());

        // every letter dragged onto its grey place: first play of the word gives 5 points
        solve(fragment, "ball");
        assertEquals(5, GameScoreManager.getGameScore(context).getScore());
        assertFalse(word("ball").isFirstPlay());
        assertTrue(played("game/word_game/sounds/applause.mp3"));
        assertTrue(played("game/word_packages/alphabet_f/ball.mp3"));
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.replayButton.getVisibility());

        // restart: the same word again, a replay gives 2 points
        fragment.replayButton.performClick();
        solve(fragment, "ball");
        assertEquals(7, GameScoreManager.getGameScore(context).getScore());

        // next: the letter's next word; previous: back to the first
        fragment.nextButton.performClick();
        solve(fragment, "bird");
        assertEquals(12, GameScoreManager.getGameScore(context).getScore());
        fragment.previousButton.performClick();
        advance(3000);
        assertEquals("ball", fragment.mWord.getWordName());
        assertEquals(4, fragment.letters.size());

        // silent, then home: the list will come back at the next letter
        fragment.silentModeButton.performClick();
        assertTrue(MediaPlayerHelper.isSilent(game));
        fragment.homeButton.performClick();
        assertTrue(game.isFinishing());
        WordIndex next = SharedPreferencesTools.getNextAlphabetWordIndex(context);
        assertEquals(1, next.getIndex());
        assertEquals(2, next.getNextIndex());
    }

    @Test
    public void nextWordOfAnotherLetterEndsTheGame() {
        ArrayList<Word> words = DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.ALPHABET, null);
        WordGameActivity game = Robolectric.buildActivity(WordGameActivity.class,
                new Intent(context, WordGameActivity.class).putExtra("word_list_key", words)
                        .putExtra("selected_word_index_key", words.indexOf(word(words, "bird")))).setup().get();
        advance(3000);
        WordFragment fragment = game.getWordFragment();
        solve(fragment, "bird");
        fragment.nextButton.performClick();
        // cat starts with another letter: back to the list
        assertTrue(game.isFinishing());
    }

    @Test
    public void wordSolvedThenLeftBeforeThePictureClosesQuietly() {
        ArrayList<Word> words = DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.ALPHABET, null);
        ActivityController<WordGameActivity> controller = Robolectric.buildActivity(WordGameActivity.class,
                new Intent(context, WordGameActivity.class).putExtra("word_list_key", words)
                        .putExtra("selected_word_index_key", words.indexOf(word(words, "cat")))).setup();
        dropLetters(controller.get().getWordFragment(), "cat");
        // the screen goes while the applause plays, before the picture drops in
        controller.pause().stop().destroy();
        advance(5000);
        assertFalse(played("game/word_packages/alphabet_f/cat.mp3"));
    }

    @Test
    public void lockedLetterOpensTheShopInNormalMode() {
        AlphabetActivity list = openList(false);
        FeatureCoverFlow flow = coverFlow(list);
        scrollBy(list, flow, 3 - centredPosition(flow));
        tap(flow);
        // d is locked: the shop opens on the alphabet package
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals(SHOP, shop.getComponent().getClassName());
        assertEquals(5, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(list.isFinishing());
    }

    @Test
    public void lockedLetterPlaysAfterRewardedAdInAdMode() {
        AlphabetActivity list = openList(true);
        FeatureCoverFlow flow = coverFlow(list);
        scrollBy(list, flow, 3 - centredPosition(flow));
        tap(flow);
        assertNull(shadowOf(list).getNextStartedActivity());
        // the rewarded ad loads, shows and rewards; then the locked word starts in ad mode
        advance(500);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(WordGameActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Word> words = (ArrayList<Word>) intent.getSerializableExtra("word_list_key");
        Word dog = words.get(intent.getIntExtra("selected_word_index_key", -1));
        assertEquals("dog", dog.getWordName());
        assertTrue(dog.isLocked());
        assertTrue(intent.getBooleanExtra("advertisement_key", false));
        // the watched ad gave free plays
        assertTrue(GamePackageManager.isFreePlay(context));

        WordGameActivity game = Robolectric.buildActivity(WordGameActivity.class, intent).setup().get();
        advance(3000);
        assertEquals(3, game.getWordFragment().letters.size());
        assertFalse(game.isFinishing());
    }

    // ---------------------------------------------------------------------------------------

    /** The list as home starts it: plain for a bought package, in ad mode from the free play. */
    private AlphabetActivity openList(boolean adMode) {
        Intent intent = new Intent(context, AlphabetActivity.class);
        if (adMode) {
            intent.putExtra("advertisement_key", true);
        }
        AlphabetActivity list = Robolectric.buildActivity(AlphabetActivity.class, intent).setup().get();
        show(list, 1500);
        return list;
    }

    private static FeatureCoverFlow coverFlow(AlphabetActivity list) {
        ViewGroup main = (ViewGroup) list.getAlphabetFragment().getView();
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof FeatureCoverFlow) {
                return (FeatureCoverFlow) main.getChildAt(i);
            }
        }
        throw new AssertionError("no cover flow");
    }

    private static View cover(FeatureCoverFlow flow, int position) {
        return (View) flow.getItemAtPosition(position);
    }

    /** The letter the flow settled on is the one that animates. */
    private static int centredPosition(FeatureCoverFlow flow) {
        for (int i = 0; i < 26; i++) {
            View cover = cover(flow, i);
            if (cover != null && cover.findViewById(R.id.lettersOnCoverFlow).getBackground() instanceof AnimationDrawable) {
                return i;
            }
        }
        throw new AssertionError("no letter in the centre");
    }

    /** A finger swipe over the flow by whole covers (positive: to later letters). */
    private static void scrollBy(AlphabetActivity list, FeatureCoverFlow flow, int covers) {
        if (covers == 0) {
            return;
        }
        float step = flow.getCoverWidth() * flow.getSpacing();
        long t = SystemClock.uptimeMillis();
        float x = flow.getWidth() / 2f + (covers > 0 ? step : -step) * Math.abs(covers) / 2f;
        float y = flow.getHeight() / 2f;
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x - i * covers * step / 10, y, 0));
        }
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x - covers * step, y, 0));
        show(list, 1000);
    }

    /** A tap in the middle of the flow, on the centred cover. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags every letter onto a grey place of the same letter, then waits for the win show. */
    private static void solve(WordFragment fragment, String expected) {
        dropLetters(fragment, expected);
        advance(6000);
    }

    /** Drags every letter onto a grey place of the same letter. */
    private static void dropLetters(WordFragment fragment, String expected) {
        advance(3000);
        assertEquals(expected, fragment.mWord.getWordName());
        assertEquals(expected.length(), fragment.letters.size());
        for (Letter letter : new ArrayList<>(fragment.letters)) {
            LetterBackground place = null;
            for (LetterBackground candidate : fragment.letterBackgrounds) {
                if (!candidate.isSolved() && candidate.getLetter().equals(letter.getLetter())) {
                    place = candidate;
                    break;
                }
            }
            View row = (View) place.getParent();
            long t = SystemClock.uptimeMillis();
            letter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, letter.getX(), letter.getY(), 0));
            letter.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE,
                    row.getX() + place.getX(), row.getY() + place.getY(), 0));
            letter.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP,
                    row.getX() + place.getX(), row.getY() + place.getY(), 0));
            assertTrue(letter.isSolved());
            advance(700);
        }
    }

    private boolean played(String path) {
        for (MediaPlayer player : players) {
            if (sound(path).equals(shadowOf(player).getDataSource())) {
                return true;
            }
        }
        return false;
    }

    private Word word(String name) {
        return word(DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.ALPHABET, null), name);
    }

    private static Word word(List<Word> words, String name) {
        for (Word word : words) {
            if (word.getWordName().equals(name)) {
                return word;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The screen is drawn as the clock goes on: the cover flow scrolls and reports the letter it
     * settled on while it draws.
     */
    private static void show(AlphabetActivity list, long millis) {
        View screen = list.getWindow().getDecorView();
        for (long t = 0; t < millis; t += 50) {
            advance(50);
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
