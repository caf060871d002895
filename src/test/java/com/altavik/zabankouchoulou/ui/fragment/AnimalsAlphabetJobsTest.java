/*
 * Drives the animals-alphabet word list and its letter game under Robolectric, and checks what is
 * shown, what is started, which sounds are asked for and what is stored. Tests tap a row found
 * through holder(), then build AnimalsAlphabetGameActivity from the started Intent, and drop()
 * drags a Letter by touch onto a LetterBackground slot. The Choreographer is paused, so animations
 * and posted work run only when ShadowLooper.idleMainLooper moves the clock. For that reason each
 * step is followed by an idle long enough for its animations. Private state, such as the flag's
 * views and the letters' static SoundManager instances, is read through field().
 */
package com.altavik.zabankouchoulou.ui.fragment;

import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.util.audio.SoundManager;
import com.altavik.zabankouchoulou.adapter.AnimalsAlphabetAdapter;
import com.altavik.zabankouchoulou.element.Flag;
import com.altavik.zabankouchoulou.element.Letter;
import com.altavik.zabankouchoulou.element.LetterBackground;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.ui.activity.AnimalsAlphabetGameActivity;
import com.altavik.zabankouchoulou.ui.activity.AnimalsAlphabetListActivity;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The animals-alphabet category on the seed words (by id: ant, bee, camel free; duck, eagle, fox
 * locked): the list, a round of a word to its end, and a locked word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AnimalsAlphabetJobsTest {

    /**
     * Positions in the id-ordered list: ant and bee are free, and duck at 3 is the first locked
     * word.
     */
    private static final int ANT = 0, BEE = 1, DUCK = 3;
    /**
     * Handed to hostMedia in hostStandIns() and scanned by played(); JUnit makes a new instance
     * for each test method, so each test gets an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void hostStandIns() {
        // frames come only as the clock moves: the gift pulses for ever
        ShadowChoreographer.setPaused(true);
        // the host's media stand-in knows every sound (0.5 s each)
        hostMedia(players, 500);
    }

    @Test
    public void listShowsWordsWithLockStateAndAFreeOneOpensItsGame() {
        AnimalsAlphabetListActivity list = Robolectric.buildActivity(AnimalsAlphabetListActivity.class).setup().get();
        // One row per seed word.
        assertEquals(6, recyclerView(list).getAdapter().getItemCount());
        AnimalsAlphabetAdapter.AnimalsAlphabetVH duck = holder(list, DUCK);
        assertEquals(View.VISIBLE, duck.lockPicture.getVisibility());
        assertNotNull(duck.lockPicture.getBackground());
        // The locked duck shows its lock, and its picture and background layout are drawn.
        assertNotNull(duck.itemImage.getBackground());
        assertNotNull(duck.backgroundLayout.getBackground());
        AnimalsAlphabetAdapter.AnimalsAlphabetVH ant = holder(list, ANT);
        // The free ant's lock is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, ant.lockPicture.getVisibility());
        assertNotNull(ant.itemImage.getBackground());

        // The click goes to the row's image view, not to a frame.
        ant.itemImage.performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(AnimalsAlphabetGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(ANT, game.getIntExtra("selected_word_index_key", -1));
        assertEquals("ant", ((ArrayList<Word>) game.getSerializableExtra("word_list_key")).get(ANT).getWordName());
        // Tapping a word moves the stored next index to the word after it (here 1) and marks the
        // list as shown.
        WordIndex saved = SharedPreferencesTools.getNextAlphabetAnimalWordIndex(list);
        assertEquals(ANT + 1, saved.getNextIndex());
        assertFalse(saved.isFirstShowList());
    }

    @Test
    public void roundWithAWrongDropEndsWithScoreFlagAndRepeatRebuildsTheWord() throws Exception {
        AnimalsAlphabetGameActivity game = openGame(BEE);
        AnimalsAlphabetGameFragment fragment = game.getAnimalsAlphabetGameFragment();
        // The baseline score is read first, so the later check is on the difference.
        int score = GameScoreManager.getGameScore(game).getScore();
        // One Letter view per letter of "bee".
        assertEquals(3, fragment.letters.size());
        assertNotNull(fragment.mainLayout.getBackground());
        // The flag's pole stays hidden until the word is solved.
        assertEquals(View.INVISIBLE, field(fragment.flag, Flag.class, "poleImageView", View.class).getVisibility());

        // b dropped on the first e: it stays unsolved and a wrong-move sound is asked for
        Letter b = fragment.letters.get(0);
        // Slot 1 holds the first e, so b does not fit there.
        drop(fragment, b, 1);
        assertFalse(b.isSolved());
        // The owner is null, so the field must be static: Field.get ignores the owner for static
        // fields but throws NullPointerException for an instance field. The manager's mStreamIds
        // map is then read from it.
        Map<?, ?> wrongSounds = field(field(null, Letter.class, "mWrongMoveSoundManager", SoundManager.class),
                SoundManager.class, "mStreamIds", Map.class);
        // One wrong drop gives one wrong-move entry.
        assertEquals(1, wrongSounds.size());

        // Dropping letter i on slot i puts each letter in its own place, so all three slots end up
        // solved.
        for (int i = 0; i < 3; i++) {
            drop(fragment, fragment.letters.get(i), i);
            assertTrue(fragment.letterBackgrounds.get(i).isSolved());
        }
        Map<?, ?> letterSounds = field(field(null, Letter.class, "mSoundManager", SoundManager.class),
                SoundManager.class, "mStreamIds", Map.class);
        // The letter manager holds an entry under the key for b.
        assertTrue(letterSounds.containsKey("sound_name_keyb"));
        // first solve of the word: 5 points
        assertEquals(score + 5, GameScoreManager.getGameScore(game).getScore());

        // applause, then the flag is raised, the picture drops in and its name is heard
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(played("game/word_game/sounds/applause.mp3"));
        assertTrue(played("game/word_packages/animals_alphabet_f/bee.mp3"));
        assertEquals(View.VISIBLE, field(fragment.flag, Flag.class, "poleImageView", View.class).getVisibility());
        // playVoiceButton and showImageButton are private to Flag, so they are read by reflection
        // and clicked.
        field(fragment.flag, Flag.class, "playVoiceButton", View.class).performClick();
        assertTrue(played("game/word_packages/animals_alphabet_f/bee_voice.mp3"));
        field(fragment.flag, Flag.class, "showImageButton", View.class).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The large picture shows after a short idle for its animation.
        assertEquals(View.VISIBLE, fragment.largeImageDialog.getVisibility());

        // Replay rebuilds the same word from the start.
        fragment.replayButton.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("bee", fragment.mWord.getWordName());
        assertEquals(3, fragment.letters.size());
        for (Letter letter : fragment.letters) {
            assertFalse(letter.isSolved());
            // Each rebuilt letter is again a child of mainLayout, not of its slot, and the three
            // slots are rebuilt too; the replay button hides and the pole is hidden again.
            assertEquals(fragment.mainLayout, letter.getParent());
        }
        assertEquals(3, fragment.letterBackgroundsLayout.getChildCount());
        assertEquals(View.GONE, fragment.replayButton.getVisibility());
        assertEquals(View.INVISIBLE, field(fragment.flag, Flag.class, "poleImageView", View.class).getVisibility());
    }

    @Test
    public void wordSolvedThenLeftBeforeThePictureClosesQuietly() throws Exception {
        AnimalsAlphabetListActivity list = Robolectric.buildActivity(AnimalsAlphabetListActivity.class).setup().get();
        holder(list, BEE).itemImage.performClick();
        // The controller is kept so the screen can be torn down mid-round.
        ActivityController<AnimalsAlphabetGameActivity> controller = Robolectric.buildActivity(AnimalsAlphabetGameActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The same 3 s as openGame() lets the letters and slots appear before they are dragged.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        AnimalsAlphabetGameFragment fragment = controller.get().getAnimalsAlphabetGameFragment();
        for (int i = 0; i < 3; i++) {
            drop(fragment, fragment.letters.get(i), i);
        }
        // the screen goes while the applause plays, before the picture drops in
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        // No player is given the word sound after the screen is gone.
        assertFalse(played("game/word_packages/animals_alphabet_f/bee.mp3"));
    }

    @Test
    public void lockedWordGoesToTheShopOrPlaysAfterARewardedAd() {
        // a bought category (no ad flag): the shop with the sold animals-alphabet package
        AnimalsAlphabetListActivity list = Robolectric.buildActivity(AnimalsAlphabetListActivity.class).setup().get();
        holder(list, DUCK).itemImage.performClick();
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals("com.altavik.zabankouchoulou.ui.activity.BillingActivity", shop.getComponent().getClassName());
        // The shop gets the category's sold package, whose id is asserted as 10.
        assertEquals(10, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        // The list closes after starting the shop.
        assertTrue(list.isFinishing());

        // ad mode with no free play: the rewarded ad, then the game of the duck
        list = Robolectric.buildActivity(AnimalsAlphabetListActivity.class,
                new Intent().putExtra("advertisement_key", true)).setup().get();
        holder(list, DUCK).itemImage.performClick();
        // Nothing is started yet, because the rewarded ad comes first.
        assertNull(shadowOf(list).getNextStartedActivity());
        // the stand-in answers the request, then the show, each after a frame
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The game starts only after both idles.
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(AnimalsAlphabetGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(DUCK, game.getIntExtra("selected_word_index_key", -1));
        // The list closes once the game has started.
        assertTrue(list.isFinishing());

        // the watched ad gave free plays: the locked word opens at once
        list = Robolectric.buildActivity(AnimalsAlphabetListActivity.class,
                new Intent().putExtra("advertisement_key", true)).setup().get();
        // A fresh list in ad mode opens the locked duck directly, because the free plays from the
        // ad are kept.
        holder(list, DUCK).itemImage.performClick();
        assertEquals(DUCK, shadowOf(list).getNextStartedActivity().getIntExtra("selected_word_index_key", -1));
    }

    /** The game as the list opens it when the word at the position is tapped. */
    private AnimalsAlphabetGameActivity openGame(int position) {
        // Follows the user's path: the list is built, the row is tapped, and the started Intent,
        // with its word list and index, opens the game.
        AnimalsAlphabetListActivity list = Robolectric.buildActivity(AnimalsAlphabetListActivity.class).setup().get();
        holder(list, position).itemImage.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        AnimalsAlphabetGameActivity game = Robolectric.buildActivity(AnimalsAlphabetGameActivity.class, intent).setup().get();
        // letters and slots fade and grow in
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return game;
    }

    /** Drags the letter by touch onto the slot at the index. */
    private static void drop(AnimalsAlphabetGameFragment fragment, Letter letter, int slot) {
        // Slots are indexed in word order, so slot i is the place of the word's i-th letter.
        LetterBackground target = fragment.letterBackgrounds.get(slot);
        // Slot coordinates are relative to letterBackgroundsLayout, so adding the layout's offset
        // moves them into its parent's space: a slot at x 60 in a layout at x 200 gives 260.
        float toX = target.getX() + fragment.letterBackgroundsLayout.getX();
        float toY = target.getY() + fragment.letterBackgroundsLayout.getY();
        // A drag is a down at the letter's current position, then a move and an up at the target,
        // all sent to the letter itself.
        touch(letter, MotionEvent.ACTION_DOWN, letter.getX(), letter.getY());
        touch(letter, MotionEvent.ACTION_MOVE, toX, toY);
        touch(letter, MotionEvent.ACTION_UP, toX, toY);
        // 700 ms lets the drop settle before the next drag or check.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event gets the current time as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static AnimalsAlphabetAdapter.AnimalsAlphabetVH holder(AnimalsAlphabetListActivity list, int position) {
        RecyclerView recyclerView = recyclerView(list);
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list is scrolled and
        // idled first.
        recyclerView.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (AnimalsAlphabetAdapter.AnimalsAlphabetVH) recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView recyclerView(AnimalsAlphabetListActivity list) {
        // Returns the first RecyclerView among the fragment root's direct children, or fails with
        // an AssertionError if there is none.
        ViewGroup root = (ViewGroup) list.getAnimalsAlphabetListFragment().getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) root.getChildAt(i);
        }
        throw new AssertionError("no list");
    }

    private boolean played(String asset) throws Exception {
        // openFd throws if the asset cannot be opened, which fails the test rather than returning
        // false.
        AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd(asset);
        // A match needs a player's recorded data source to equal one made from this asset's
        // descriptor, start offset and length.
        DataSource dataSource = DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        for (MediaPlayer player : players) {
            if (dataSource.equals(shadowOf(player).getDataSource()))
                return true;
        }
        return false;
    }

    /**
     * Reads a declared, possibly private field of type and casts it. The cast throws
     * ClassCastException if the value has another type, and a null value passes through as null.
     */
    private static <T> T field(Object owner, Class<?> type, String name, Class<T> fieldType) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return fieldType.cast(field.get(owner));
    }
}
