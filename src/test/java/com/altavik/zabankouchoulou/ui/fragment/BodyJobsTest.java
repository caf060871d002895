package com.altavik.zabankouchoulou.ui.fragment;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.hostMedia;
import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Card;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.activity.BodyAlphabetActivity;
import com.altavik.zabankouchoulou.ui.activity.BodyCardsActivity;
import com.altavik.zabankouchoulou.ui.activity.BodyCartTypeListActivity;
import com.altavik.zabankouchoulou.ui.activity.BodyLearningActivity;
import com.altavik.zabankouchoulou.ui.activity.BodyListActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Body category: the games list with its locks, the body alphabet, the cards and the learning
 * screen, each from the list as the program opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BodyJobsTest {

    // the shop, named as BaseGameActivity names it
    private static final String SHOP = "com.altavik.zabankouchoulou.ui.activity.BillingActivity";
    private static final String WORDS = "game/word_packages/body_1/";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void hostStandIns() {
        // frames come only as the clock moves: the gift pulses for ever
        ShadowChoreographer.setPaused(true);
        // the host's media stand-in knows every asset (0.5 s each, the looped music longer)
        hostMedia(players, 500, "game/word_game/sounds/bg_music1.mp3", "game/global_sounds/list_bg.mp3");
    }

    @Test
    public void listShowsLockedGamesThatGoToAdOrShop() {
        // home's free-play path opens the list in ad mode; package 18 is not bought
        BodyListActivity list = openList(true);
        List<FrameLayout> tiles = tiles(list);
        assertEquals(3, tiles.size());
        for (FrameLayout tile : tiles)
            assertEquals(View.VISIBLE, tile.getChildAt(0).getVisibility());

        // a locked game in ad mode: the rewarded ad, then the game, and the list closes
        tiles.get(0).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        advance(100);
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(BodyAlphabetActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(8, game.getParcelableArrayListExtra("word_list_key").size());
        assertTrue(game.getBooleanExtra("advertisement_key", false));
        assertTrue(list.isFinishing());

        // without ad mode a locked game goes to the shop with the body package
        BodyListActivity paid = openList(false);
        tiles(paid).get(2).performClick();
        Intent shop = shadowOf(paid).getNextStartedActivity();
        assertEquals(SHOP, shop.getComponent().getClassName());
        assertEquals(18L, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(paid.isFinishing());

        // once bought, the locks are gone and a game starts at once
        GamePackageManager.unLockPackage(context, DataBaseTools.PackageTools.getPackageById(context, 18L));
        BodyListActivity bought = openList(false);
        assertEquals(View.INVISIBLE, tiles(bought).get(2).getChildAt(0).getVisibility());
        tiles(bought).get(2).performClick();
        assertEquals(BodyLearningActivity.class.getName(),
                shadowOf(bought).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alphabetGoesRoundTheWordsKeepsItsPlaceAndAsksAnAdInAdMode() {
        // ad mode: the list's ad gave two free moves
        BodyAlphabetFragment fragment = openAlphabet(true).getBodyAlphabetFragment();
        assertEquals("eye", fragment.mWord.getWordName());
        // from the first word back round to the last, and on again
        step(fragment.previousButton);
        assertEquals("leg", fragment.mWord.getWordName());
        assertEquals(0xFFFF9800, colourOf(fragment.wordImageView));
        step(fragment.nextButton);
        assertEquals("eye", fragment.mWord.getWordName());
        // no free move left: the move waits for the rewarded ad
        fragment.nextButton.performClick();
        assertEquals("eye", fragment.mWord.getWordName());
        advance(100);
        assertEquals("ear", fragment.mWord.getWordName());

        // after a purchase, the next launch starts at the word left and moves without ads
        GamePackageManager.unLockPackage(context, DataBaseTools.PackageTools.getPackageById(context, 18L));
        BodyAlphabetFragment bought = openAlphabet(false).getBodyAlphabetFragment();
        assertEquals("ear", bought.mWord.getWordName());
        bought.nextButton.performClick();
        assertEquals("nose", bought.mWord.getWordName());
    }

    @Test
    public void cardTypeStartsTheCardsWhichArePlayedToTheEnd() {
        int score = GameScoreManager.getGameScore(context).getScore();
        // the list opens the card types without a lock check
        BodyListActivity list = openList(true);
        tiles(list).get(1).performClick();
        BodyCartTypeListActivity types = Robolectric.buildActivity(BodyCartTypeListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        advance(100);
        BodyCardsTypeFragment typeFragment = types.getBodyCardsTypeFragment();
        // the locked package in ad mode: the rewarded ad, then the game with the chosen type
        typeFragment.packagesContainerLayout.getChildAt(MatchingGameType.FOUR_CARDS.ordinal()).performClick();
        advance(100);
        Intent start = shadowOf(types).getNextStartedActivity();
        assertEquals(BodyCardsActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(MatchingGameType.FOUR_CARDS, start.getSerializableExtra("matching_type_key"));
        assertTrue(types.isFinishing());

        BodyCardsActivity cards = Robolectric.buildActivity(BodyCardsActivity.class, start).setup().get();
        advance(100);
        BodyCardsFragment fragment = cards.getBodyCardsFragment();
        assertEquals(4, fragment.card.length);
        // a wrong pair turns back, then both pairs are found
        int first = partnerOf(fragment, 0, false);
        tap(fragment.card[0]);
        tap(fragment.card[first]);
        advance(2500);
        assertTrue(played(sound("game/matching_game/wrong_move.mp3")));
        assertNull(fragment.card[0].getDrawable());
        for (int i = 0; i < 4; i++) {
            if (!fragment.card[i].isSolved()) {
                tap(fragment.card[i]);
                tap(fragment.card[partnerOf(fragment, i, true)]);
                advance(3000);
            }
        }
        // the last pair's dance, then the cards' winning dance
        advance(2000);
        assertTrue(played(sound(WORDS + fragment.word[0].getWordName() + ".mp3")));
        assertTrue(played(sound("game/matching_game/matching_winning.mp3")));
        assertEquals(score + 5, GameScoreManager.getGameScore(context).getScore());
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
        fragment.nextButton.performClick();
        assertTrue(cards.isFinishing());
    }

    @Test
    public void learningShowsAndSpeaksTheTappedWordAndBlinksTheHelp() {
        BodyLearningActivity learning = Robolectric.buildActivity(BodyLearningActivity.class,
                new Intent(context, BodyLearningActivity.class)).setup().get();
        advance(100);
        ImageView large = learning.findViewById(R.id.img_large_body_part);
        ImageView help = learning.findViewById(R.id.img_large_body_part_help);
        assertEquals(0xFFFFCC80, colourOf(large));

        // the second thumbnail: its picture in large, the help overlay goes
        learning.findViewById(R.id.img_body_part_2).performClick();
        advance(100);
        assertEquals(0xFFFFAB91, colourOf(large));
        assertEquals(View.GONE, help.getVisibility());

        // "arm" lies at 15,20 (15 x 30) of the second picture
        tapImageAt(large, 20, 30);
        assertEquals("arm", ((TextView) learning.findViewById(R.id.txt_body)).getText().toString());
        assertEquals(0xFF009688, colourOf(learning.findViewById(R.id.img_body_1)));
        assertTrue(played(sound(WORDS + "arm.mp3")));

        // idle for 4 s: the help shows and blinks, goes, and comes back after the next 4 s
        advance(4400);
        assertEquals(View.VISIBLE, help.getVisibility());
        advance(2100);
        assertEquals(View.GONE, help.getVisibility());
        advance(4400);
        assertEquals(View.VISIBLE, help.getVisibility());
    }

    private BodyListActivity openList(boolean adMode) {
        Intent intent = new Intent(context, BodyListActivity.class);
        if (adMode)
            intent.putExtra("advertisement_key", true);
        BodyListActivity list = Robolectric.buildActivity(BodyListActivity.class, intent).setup().get();
        advance(100);
        return list;
    }

    /** The game tiles are the plain FrameLayouts of the list, in BodyGames order. */
    private static List<FrameLayout> tiles(BodyListActivity list) {
        FrameLayout menu = (FrameLayout) list.getBodyListFragment().getView();
        List<FrameLayout> tiles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).getClass() == FrameLayout.class)
                tiles.add((FrameLayout) menu.getChildAt(i));
        }
        return tiles;
    }

    /** The alphabet as the list starts it, with the body words in _id order. */
    private BodyAlphabetActivity openAlphabet(boolean adMode) {
        BodyListActivity list = openList(adMode);
        tiles(list).get(0).performClick();
        advance(100);
        BodyAlphabetActivity game = Robolectric.buildActivity(BodyAlphabetActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        advance(100);
        return game;
    }

    private static void step(View button) {
        button.performClick();
        advance(100);
    }

    /** The first unsolved card (not the given one) whose word is, or is not, the given card's. */
    private static int partnerOf(BodyCardsFragment fragment, int index, boolean sameWord) {
        String name = fragment.word[index].getWordName();
        for (int i = 0; i < fragment.card.length; i++) {
            if (i != index && !fragment.card[i].isSolved()
                    && name.equals(fragment.word[i].getWordName()) == sameWord)
                return i;
        }
        throw new AssertionError("no such card");
    }

    /** A tap, then the flip and the card's own sound. */
    private static void tap(Card card) {
        card.performClick();
        advance(1000);
    }

    /** A tap at a pixel of the image's picture, placed where the view's matrix draws it. */
    private static void tapImageAt(ImageView image, float x, float y) {
        float[] point = {x, y};
        image.getImageMatrix().mapPoints(point);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // a single tap is confirmed once no second tap can follow
        advance(400);
    }

    /** The colour of the placeholder picture an image view shows. */
    private static int colourOf(ImageView image) {
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }

    private boolean played(DataSource dataSource) {
        for (MediaPlayer player : players) {
            if (dataSource.equals(shadowOf(player).getDataSource()))
                return true;
        }
        return false;
    }
}
