/*
 * Runs a word game for the ALPHABET category, one word of wordsList at a time, selected by index.
 * onCreate reads the advertisement flag, builds the container, attaches WordFragment with the
 * current word and builds the game for it. Next and previous move the index and rebuild only while
 * the new word starts with the same letter as the old one; otherwise they call killProcess. When
 * the ad flag is set, the index wraps around the list here instead of using GameActivity's
 * stepping.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.WordFragment;

public class WordGameActivity extends GameActivity {

    WordFragment wordFragment;
    /**
     * Taken from the "advertisement_key" extra. It stays false when there is no intent or no
     * extras.
     */
    boolean playGameWithAd = false; // indicate if game must be play with user watching advertisement.

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.ALPHABET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        createFullScreenFrameLayout(R.id.word_activity_container);        //create our app base layout
        wordFragment = getWordFragment();
        // The fragment is created with wordsList.get(index) and is then built from
        // getCurrentSelectedWord.
        wordFragment.buildGame(getCurrentSelectedWord());
    }

    public WordFragment getWordFragment() {
        if (wordFragment == null) {
            // wordsList must hold an element at index when the fragment is first created.
            wordFragment = (WordFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.word_activity_container, WordFragment.class, "word_fragment", wordsList.get(index));
        }
        return wordFragment;
    }

    @Override
    protected void increaseWordListIndex() {
        // Wraps forward: with 5 words, index 4 becomes 5 and then 0. A null list leaves index
        // unchanged.
        if (playGameWithAd) {
            if (wordsList == null) return;
            index++;
            if (index >= wordsList.size())
                index = 0;
        } else {
            super.increaseWordListIndex();
        }
    }

    @Override
    protected void decreaseWordListIndex() {
        // Wraps backward: with 5 words, index 0 becomes -1 and then 4.
        if (playGameWithAd) {
            if (wordsList == null) return;
            index--;
            if (index < 0)
                index = wordsList.size() - 1;
        } else {
            super.decreaseWordListIndex();
        }
    }

    @Override
    public void onRepeatClick(String tag) {
        // Rebuilds the current word without moving index.
        wordFragment.clearGame();
        wordFragment.buildGame(getCurrentSelectedWord());
    }

    @Override
    public void onNextClick(String tag) {

        // The first letter must be read before the index moves, since getCurrentSelectedWord
        // depends on index. Example: "Apple" gives "A", and a next word "ant" matches ignoring
        // case, so the game is rebuilt; "Ball" would end it. A word with an empty name would make
        // substring throw.
        String firstWord = getCurrentSelectedWord().getWordName().substring(0, 1);
        increaseWordListIndex();
        if (firstWord.equalsIgnoreCase(getCurrentSelectedWord().getWordName().substring(0, 1))) {
            wordFragment.clearGame();
            wordFragment.buildGame(getCurrentSelectedWord());
        } else {
            killProcess();
        }
    }

    @Override
    public void onPreviousClick(String tag) {
        // Works the same way as next, but steps backward through the list.
        String firstWord = getCurrentSelectedWord().getWordName().substring(0, 1);
        decreaseWordListIndex();
        if (firstWord.equalsIgnoreCase(getCurrentSelectedWord().getWordName().substring(0, 1))) {
            wordFragment.clearGame();
            wordFragment.buildGame(getCurrentSelectedWord());
        } else {
            killProcess();
        }

    }

    @Override
    public GameScore onSolved(String tag, int solvedTimes) {
        return super.onSolved(tag, solvedTimes);
    }

    @Override
    public void onHomeClick(String tag) {
        super.onHomeClick(tag);
    }
}
