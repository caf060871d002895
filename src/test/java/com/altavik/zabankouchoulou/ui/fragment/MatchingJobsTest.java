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

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavik.zabankouchoulou.element.Card;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.MatchingGameSubCategory;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.activity.MatchingGameActivity;
import com.altavik.zabankouchoulou.ui.activity.MatchingGameListActivity;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching category: sub-category and type menu, a card round, and a locked choice.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchingJobsTest {

    // the shop, named as BaseGameActivity names it
    private static final String SHOP = "com.altavik.zabankouchoulou.ui.activity.BillingActivity";

    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void hostStandIns() {
        // animation frames come only as the clock moves: the gift pulses for ever
        ShadowChoreographer.setPaused(true);
        // the host's media stand-in knows every asset (0.5 s each, the looped music longer)
        hostMedia(players, 500, "game/global_sounds/list_bg.mp3", "game/word_game/sounds/bg_music1.mp3");
    }

    @Test
    public void subCategoryThenTypeStartsTheGame() {
        // home's free-play path opens the menu in ad mode
        MatchingGameListActivity list = openList(true);
        // package 14 (numbers) is bought, package 15 (the rest) is not
        assertEquals(View.INVISIBLE, lockOf(list, MatchingGameSubCategory.NUMBERS).getVisibility());
        assertEquals(View.VISIBLE, lockOf(list, MatchingGameSubCategory.ANIMALS).getVisibility());

        choose(list, MatchingGameSubCategory.NUMBERS, MatchingGameType.EIGHT_CARDS);

        Intent game = shadowOf(list).getNextStartedActivity();
        assertGame(game, MatchingGameSubCategory.NUMBERS, MatchingGameType.EIGHT_CARDS);
        ArrayList<Word> words = game.getParcelableArrayListExtra("word_list_key");
        assertEquals(6, words.size());
        for (Word word : words) {
            assertEquals(GameCategories.MATCHING, word.getCategoryType());
            assertEquals(MatchingGameSubCategory.NUMBERS.getValue(), word.getSubCategoryType());
        }
        assertFalse(list.isFinishing());
    }

    @Test
    public void roundWithOneMismatchEndsWithScoreSoundAndGift() {
        // an earlier play left 95 points; the gift comes at 100
        GameScoreManager.saveScore(RuntimeEnvironment.getApplication(), new GameScore(95, 100));
        MatchingGameListActivity list = openList(true);
        choose(list, MatchingGameSubCategory.NUMBERS, MatchingGameType.FOUR_CARDS);
        MatchingGameActivity game = Robolectric.buildActivity(MatchingGameActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        advance(100);
        MatchingGameFragment fragment = game.getMatchingGameFragment();
        Card[] cards = fragment.card;
        assertEquals(4, cards.length);

        // two different cards: both open, then both turn back
        int first = 0;
        int other = partnerOf(fragment, first, false);
        tap(cards[first]);
        tap(cards[other]);
        assertNotNull(cards[first].getDrawable());
        assertNotNull(cards[other].getDrawable());
        advance(2500);
        assertNull(cards[first].getDrawable());
        assertNull(cards[other].getDrawable());
        assertFalse(cards[first].isSolved() || cards[other].isSolved());
        assertTrue(played(sound("game/matching_game/wrong_move.mp3")));
        assertTrue(played(sound("game/numbers_balloons/" + fragment.word[other].getWordName() + ".mp3")));

        // two equal cards stay open
        int second = partnerOf(fragment, first, true);
        tap(cards[first]);
        tap(cards[second]);
        advance(3000);
        assertTrue(cards[first].isSolved() && cards[second].isSolved());
        assertNotNull(cards[first].getDrawable());
        assertTrue(played(sound("game/matching_game/correct_move.mp3")));
        assertNull(shadowOf(game).getNextStartedActivity());

        // the last pair ends the round
        int third = partnerOf(fragment, first, false);
        tap(cards[third]);
        tap(cards[partnerOf(fragment, third, true)]);
        advance(6000);
        assertTrue(played(sound("game/matching_game/matching_winning.mp3")));
        assertEquals(100, GameScoreManager.getGameScore(game).getScore());
        assertEquals(View.VISIBLE, fragment.nextButton.getVisibility());
        // the score reached the gift: the shop opens
        assertEquals(SHOP,
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedChoiceWatchesAdThenPlaysOrGoesToShop() {
        // ad mode: the rewarded ad stand-in, then the game, and the menu closes
        MatchingGameListActivity adList = openList(true);
        choose(adList, MatchingGameSubCategory.ANIMALS, MatchingGameType.FOUR_CARDS);
        assertNull(shadowOf(adList).getNextStartedActivity());
        advance(100);
        assertGame(shadowOf(adList).getNextStartedActivity(), MatchingGameSubCategory.ANIMALS, MatchingGameType.FOUR_CARDS);
        assertTrue(adList.isFinishing());

        // the watched ad gave free plays: the next locked choice plays at once
        MatchingGameListActivity again = openList(true);
        choose(again, MatchingGameSubCategory.FRUITS, MatchingGameType.TWELVE_CARDS);
        assertGame(shadowOf(again).getNextStartedActivity(), MatchingGameSubCategory.FRUITS, MatchingGameType.TWELVE_CARDS);

        // without ad mode a locked sub-category goes to the shop with its package
        MatchingGameListActivity paidList = openList(false);
        subCategoryTile(paidList, MatchingGameSubCategory.ALPHABET).performClick();
        advance(100);
        Intent shop = shadowOf(paidList).getNextStartedActivity();
        assertEquals(SHOP, shop.getComponent().getClassName());
        assertEquals(15L, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
        assertTrue(paidList.isFinishing());
    }

    private MatchingGameListActivity openList(boolean adMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchingGameListActivity.class);
        if (adMode)
            intent.putExtra("advertisement_key", true);
        MatchingGameListActivity list = Robolectric.buildActivity(MatchingGameListActivity.class, intent).setup().get();
        advance(100);
        return list;
    }

    private void choose(MatchingGameListActivity list, MatchingGameSubCategory subCategory, MatchingGameType type) {
        subCategoryTile(list, subCategory).performClick();
        advance(100);
        // the type fragment is added under this tag
        MatchingGameTypeFragment types = (MatchingGameTypeFragment) list.getFragmentManager().findFragmentByTag("matching_game_fragment");
        ViewGroup row = (ViewGroup) types.scrollView.getChildAt(0);
        row.getChildAt(type.ordinal()).performClick();
    }

    /** The sub-category tiles are the plain FrameLayouts of the menu, in enum order. */
    private static FrameLayout subCategoryTile(MatchingGameListActivity list, MatchingGameSubCategory subCategory) {
        ViewGroup menu = (ViewGroup) list.getMatchingGameSubCategoryFragment().getView();
        List<FrameLayout> tiles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).getClass() == FrameLayout.class)
                tiles.add((FrameLayout) menu.getChildAt(i));
        }
        return tiles.get(subCategory.ordinal());
    }

    private static View lockOf(MatchingGameListActivity list, MatchingGameSubCategory subCategory) {
        return subCategoryTile(list, subCategory).getChildAt(0);
    }

    private static void assertGame(Intent intent, MatchingGameSubCategory subCategory, MatchingGameType type) {
        assertEquals(MatchingGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(subCategory, intent.getSerializableExtra(MatchingGameActivity.MATCHING_SUB_CATEGORY_key));
        assertEquals(type, intent.getSerializableExtra(MatchingGameActivity.MATCHING_TYPE_KEY));
    }

    /** The first face-down card whose dealt word is (or is not) the word of the given card. */
    private static int partnerOf(MatchingGameFragment fragment, int index, boolean sameWord) {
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
        advance(900);
    }

    private boolean played(DataSource dataSource) {
        for (MediaPlayer player : players) {
            if (dataSource.equals(shadowOf(player).getDataSource()))
                return true;
        }
        return false;
    }
}
