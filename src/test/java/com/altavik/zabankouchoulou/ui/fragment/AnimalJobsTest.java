/*
 * Drives the animal word list and its puzzle screen under Robolectric, and checks what is shown,
 * what is started and what is stored. Each test builds AnimalActivity and reaches a row through
 * holder(), which scrolls and moves the clock so the row gets bound. It clicks the row and reads
 * the Intent that was started, and openPuzzle() builds PuzzleActivity from that same Intent.
 * Because host() pauses the Choreographer, nothing is laid out or animated until advance() moves
 * the clock, so every helper ends with an advance. Results are read back from GameScoreManager,
 * SharedPreferencesTools, the word database and the players list that played() searches.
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

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.zabankouchoulou.adapter.AnimalAdapter;
import com.altavik.zabankouchoulou.element.GameNavigationBar;
import com.altavik.zabankouchoulou.element.PuzzleSlicePicture;
import com.altavik.zabankouchoulou.enumeration.PuzzleType;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.ui.activity.AnimalActivity;
import com.altavik.zabankouchoulou.ui.activity.PuzzleActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The animals category: the list of animal words, the puzzle of a word and a locked animal, from
 * the list screen as the home screen opens it, on the seed words (sorted by name: bear (locked),
 * cat, cow, dog, horse, lion).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AnimalJobsTest {

    /**
     * Adapter positions in the name-sorted list. They also serve as the expected selected index
     * and as the index into the passed word list: bear at 0 is the locked row and cat at 1 a free
     * one.
     */
    private static final int BEAR = 0, CAT = 1;
    /**
     * Asset path of the cat's word sound; played() turns it into a data source with sound() before
     * comparing it with each player's.
     */
    private static final String CAT_SOUND = "game/word_packages/animals_f/cat.mp3";
    /**
     * Handed to hostMedia in host() and scanned by played(); JUnit 4 makes a new instance for each
     * test method, so the list starts empty in every test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Runs before each test, so every test starts with clock-driven frames and the same media
     * setup.
     */
    @Before
    public void host() throws Exception {
        // frames are drawn as the clock goes on, as on a device (the navigation bar's gift pulses
        // for ever)
        ShadowChoreographer.setPaused(true);
        // the host's media stand-in knows every sound, the word sound that the solved puzzle
        // waits for among them; the list's and the puzzle's music loop
        hostMedia(players, 200, "game/global_sounds/list_bg.mp3", "game/global_sounds/game_bg.mp3");
    }

    @Test
    public void listShowsAnimalsWithLockAndArtAndAFreeOneOpensItsPuzzle() {
        AnimalActivity list = Robolectric.buildActivity(AnimalActivity.class).setup().get();
        // Six rows, one per seed word.
        assertEquals(6, recyclerView(list).getAdapter().getItemCount());
        // Position 0 is the locked bear: its lock picture is shown with a background, and its
        // picture, frame and background layout are all drawn.
        AnimalAdapter.AnimalsVH bear = holder(list, BEAR);
        assertEquals(View.VISIBLE, bear.lockPicture.getVisibility());
        assertNotNull(bear.lockPicture.getBackground());
        assertNotNull(bear.animalImageView.getDrawable());
        assertNotNull(bear.itemFrame.getBackground());
        assertNotNull(bear.backgroundLayout.getBackground());
        AnimalAdapter.AnimalsVH cat = holder(list, CAT);
        // The free cat's lock is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, cat.lockPicture.getVisibility());
        assertNotNull(cat.animalImageView.getDrawable());

        cat.itemFrame.performClick();
        // getNextStartedActivity removes the Intent it returns from the queue, so a later call
        // returns only something started afterwards.
        Intent puzzle = shadowOf(list).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching.
        assertEquals(CAT, puzzle.getIntExtra("selected_word_index_key", -1));
        // The whole word list travels with the Intent, and its entry at the selected index must be
        // the tapped word, so list order and adapter order agree.
        assertEquals("cat", ((ArrayList<Word>) puzzle.getSerializableExtra("word_list_key")).get(CAT).getWordName());
        // Tapping a word stores it as the current index, with the word after it as next, and marks
        // the list as already shown: here 1, 2 and false.
        assertIndex(CAT, CAT + 1, false);
    }

    @Test
    public void solvedPuzzlePlaysTheWordScoresAndGoesToTheNextWord() throws Exception {
        PuzzleActivity puzzle = openPuzzle(CAT);
        PuzzleFragment fragment = puzzle.getPuzzleFragment();
        // The baseline is read first so the check after solving compares a difference rather than
        // a fixed total.
        int score = GameScoreManager.getGameScore(puzzle).getScore();
        // The picture carries a foreground while unsolved, and it is expected to be gone once all
        // four parts are placed.
        assertNotNull(fragment.puzzlePicture.getForeground());
        // The default type has four slices, and each is dropped on the place of its own part
        // number, so each must come out solved.
        for (int i = 0; i < 4; i++) {
            PuzzleSlicePicture slice = fragment.puzzleSlicePictureList.get(i);
            assertNotNull(slice.getDrawable());
            drop(fragment, slice, slice.getPuzzlePartNumber());
            assertTrue(slice.isSolved());
        }
        // the first solve of the word: 5 points, and the word is no longer played for the first
        // time
        assertEquals(score + 5, GameScoreManager.getGameScore(puzzle).getScore());
        assertFalse(DataBaseTools.WordTools.getWordListByCategory(puzzle,
                fragment.mWord.getCategoryType(), null).get(CAT).isFirstPlay());
        assertEquals(null, fragment.puzzlePicture.getForeground());
        // after the picture and letters animations the word's name is heard
        advance(4000);
        assertTrue(played(CAT_SOUND));

        ((View) field(fragment.gameNavigationBar, GameNavigationBar.class, "nextButton")).performClick();
        // Going on to the next word leaves the stored index as the tap set it and only finishes
        // the puzzle screen.
        assertIndex(CAT, CAT + 1, false);
        assertTrue(puzzle.isFinishing());
    }

    @Test
    public void sliceDroppedOnAnotherPlaceGoesBackUnsolved() {
        PuzzleActivity puzzle = openPuzzle(CAT);
        PuzzleFragment fragment = puzzle.getPuzzleFragment();
        int score = GameScoreManager.getGameScore(puzzle).getScore();
        PuzzleSlicePicture slice = fragment.puzzleSlicePictureList.get(0);
        float x = slice.getX(), y = slice.getY();
        // part % 4 + 1 always names a different part among four: 1 gives 2, 2 gives 3, 3 gives 4
        // and 4 gives 1.
        drop(fragment, slice, slice.getPuzzlePartNumber() % 4 + 1);
        assertFalse(slice.isSolved());
        // The slice must be back where it started, within one pixel, and the score must be
        // untouched.
        assertEquals(x, slice.getX(), 1f);
        assertEquals(y, slice.getY(), 1f);
        assertEquals(score, GameScoreManager.getGameScore(puzzle).getScore());
    }

    @Test
    public void puzzleRecreatedWithItsScreenShowsItsSlicesAgain() {
        AnimalActivity list = Robolectric.buildActivity(AnimalActivity.class).setup().get();
        holder(list, CAT).itemFrame.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The controller is kept so the first screen's lifecycle can be driven to its end below.
        ActivityController<PuzzleActivity> puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        frames();
        // the screen is made again from its saved state, as after a change of a system setting
        Bundle state = new Bundle();
        // The state is saved before pause, stop and destroy, in the order the system tears a
        // screen down.
        puzzle.saveInstanceState(state).pause().stop().destroy();
        // A fresh screen from the same Intent, restored from the saved Bundle; frames() then lets
        // it lay out before its slices are counted.
        PuzzleFragment fragment = Robolectric.buildActivity(PuzzleActivity.class, intent).setup(state).get().getPuzzleFragment();
        frames();
        assertEquals(4, fragment.puzzleSlicePictureList.size());
        assertNotNull(fragment.puzzlePicture.getForeground());
    }

    @Test
    public void toggleCutsThePictureInSixSlicesThatFitTheirPlaces() {
        PuzzleFragment fragment = openPuzzle(CAT).getPuzzleFragment();
        // One click of the toggle switches from four parts to six.
        fragment.puzzleTypeToggleButton.performClick();
        frames();
        assertEquals(PuzzleType.SIX_PARTS, fragment.getCurrentPuzzleType());
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, fragment.puzzleSlicePictureList.get(i).getVisibility());
            assertNotNull(fragment.puzzleSlicePictureList.get(i).getDrawable());
        }
        PuzzleSlicePicture slice = fragment.puzzleSlicePictureList.get(0);
        // With six parts, drop() lays out the places in three columns and two rows, so part
        // numbers 1 to 6 still map to cells.
        drop(fragment, slice, slice.getPuzzlePartNumber());
        assertTrue(slice.isSolved());
    }

    @Test
    public void lockedAnimalGoesToTheShopOrPlaysAfterARewardedAd() {
        // a bought category (no ad flag): the shop with the animals package
        AnimalActivity list = Robolectric.buildActivity(AnimalActivity.class).setup().get();
        holder(list, BEAR).itemFrame.performClick();
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals("com.altavik.zabankouchoulou.ui.activity.BillingActivity", shop.getComponent().getClassName());
        // The shop is given the category's package, whose id is asserted as 6.
        assertEquals(6, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());

        // ad mode with no free play left: the rewarded ad, then the puzzle of the bear
        list = Robolectric.buildActivity(AnimalActivity.class,
                new Intent().putExtra("advertisement_key", true)).setup().get();
        holder(list, BEAR).itemFrame.performClick();
        // No screen starts yet, because the rewarded ad comes first and the puzzle starts only
        // after a frame lets it finish.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        frames();
        Intent puzzle = shadowOf(list).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(BEAR, puzzle.getIntExtra("selected_word_index_key", -1));
        // The list closes once it has started the puzzle.
        assertTrue(list.isFinishing());

        // the watched ad gave free plays: the next locked animal opens without an ad
        list = Robolectric.buildActivity(AnimalActivity.class,
                new Intent().putExtra("advertisement_key", true)).setup().get();
        // A new list in ad mode: the same locked row now starts the puzzle at once, because the
        // free plays from the ad are kept.
        holder(list, BEAR).itemFrame.performClick();
        assertEquals(PuzzleActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The puzzle as the list opens it when the word at the position is tapped. */
    private PuzzleActivity openPuzzle(int position) {
        // Follows the user's path: the list is built, the row is tapped, and the started Intent,
        // with its word list and index, opens the puzzle. frames() then lets the puzzle lay out
        // its picture and slices.
        AnimalActivity list = Robolectric.buildActivity(AnimalActivity.class).setup().get();
        holder(list, position).itemFrame.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        frames();
        return puzzle;
    }

    /** Drags the slice by touch onto the middle of the picture's place of the part. */
    private void drop(PuzzleFragment fragment, PuzzleSlicePicture slice, int part) {
        // The picture is cut into two rows, so columns are half the part count: 4 parts give 2 and
        // 6 give 3.
        int columns = fragment.getCurrentPuzzleType().getNumberOfPuzzleParts() / 2;
        View picture = fragment.puzzlePicture;
        float cellWidth = picture.getWidth() / (float) columns, cellHeight = picture.getHeight() / 2f;
        // The column is (part - 1) % columns, so parts are numbered from 1, left to right and then
        // down, and the slice is centred in its cell. With the picture at x 100, 400 wide in 2
        // columns, cells are 200 wide, so part 2 with a 150-wide slice gives 100 + 200 + 25 = 325.
        float toX = picture.getX() + ((part - 1) % columns) * cellWidth + (cellWidth - slice.getWidth()) / 2;
        // The row is (part - 1) / columns: with 2 columns, parts 1 and 2 are in row 0 and parts 3
        // and 4 in row 1.
        float toY = picture.getY() + ((part - 1) / columns) * cellHeight + (cellHeight - slice.getHeight()) / 2;
        // A drag is a down at the slice's current position, then a move and an up at the target,
        // all sent to the slice itself.
        touch(slice, MotionEvent.ACTION_DOWN, slice.getX(), slice.getY());
        touch(slice, MotionEvent.ACTION_MOVE, toX, toY);
        touch(slice, MotionEvent.ACTION_UP, toX, toY);
        // the drop settles and the slices unlock after 500 ms
        advance(600);
    }

    private static void frames() {
        // One 100 ms step, enough for a layout pass and posted work.
        advance(100);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event gets the current time as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatch is done with it.
        event.recycle();
    }

    private static AnimalAdapter.AnimalsVH holder(AnimalActivity list, int position) {
        RecyclerView recyclerView = recyclerView(list);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the list is
        // scrolled to the row and a frame is run first.
        recyclerView.scrollToPosition(position);
        frames();
        return (AnimalAdapter.AnimalsVH) recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView recyclerView(AnimalActivity list) {
        // Returns the first RecyclerView among the fragment root's direct children, or fails with
        // an AssertionError if there is none.
        ViewGroup root = (ViewGroup) list.getAnimalFragment().getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) root.getChildAt(i);
        }
        throw new AssertionError("no list");
    }

    private boolean played(String asset) throws Exception {
        for (MediaPlayer player : players) {
            // True if any player created so far was given the asset as its data source.
            if (sound(asset).equals(shadowOf(player).getDataSource()))
                return true;
        }
        return false;
    }

    private static void assertIndex(int index, int nextIndex, boolean firstShow) {
        // Reads the stored word index from the application's preferences.
        WordIndex saved = SharedPreferencesTools.getNextAnimalWordIndex(RuntimeEnvironment.getApplication());
        assertEquals(index, saved.getIndex());
        assertEquals(nextIndex, saved.getNextIndex());
        assertEquals(firstShow, saved.isFirstShowList());
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on the given class, not inherited ones, so
        // type must be the declaring class; setAccessible opens private fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
