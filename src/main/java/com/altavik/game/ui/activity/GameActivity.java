package com.altavik.game.ui.activity;

import android.os.Bundle;

import com.altavik.game.interfaces.GameEventListener;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;

/**
 * Base activity of a game screen. It gets the word list and the selected index from the list
 * screen's intent, moves through the words, and answers its GameFragment's events.
 */
public abstract class GameActivity extends BaseGameActivity implements GameEventListener {

    static final String WORD_LIST_KEY = "word_list_key";
    static final String SELECTED_WORD_INDEX_KEY = "selected_word_index_key";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            wordsList = (ArrayList<Word>) getIntent().getSerializableExtra(WORD_LIST_KEY);
            index = getIntent().getIntExtra(SELECTED_WORD_INDEX_KEY, 0);
        }
    }

    public Word getCurrentSelectedWord() {
        return wordsList.get(index);
    }

    /**
     * Moves to the next unlocked word, from the last back to the first. With no unlocked word
     * the index stays.
     */
    protected void increaseWordListIndex() {
        moveToUnlockedWord(1);
    }

    /**
     * Moves to the previous unlocked word, from the first round to the last.
     */
    protected void decreaseWordListIndex() {
        moveToUnlockedWord(-1);
    }

    private void moveToUnlockedWord(int step) {
        if (wordsList == null || wordsList.isEmpty())
            return;
        int size = wordsList.size();
        for (int i = 1; i < size; i++) {
            int candidate = ((index + step * i) % size + size) % size;
            if (!wordsList.get(candidate).isLocked()) {
                index = candidate;
                return;
            }
        }
    }

    /**
     * A solved game adds its points to the player's score; the new score goes back to the
     * fragment.
     */
    @Override
    public GameScore onSolved(String fragmentTag, int score) {
        return GameScoreManager.increaseScore(this, score);
    }

    /**
     * The gift is taken in the shop.
     */
    @Override
    public void onGiftButtonClick(String fragmentTag) {
        startBillingActivity(null);
    }

    @Override
    public void onHomeClick(String fragmentTag) {
        killProcess();
    }

    @Override
    public void onNextClick(String fragmentTag) {
        increaseWordListIndex();
    }

    @Override
    public void onPreviousClick(String fragmentTag) {
        decreaseWordListIndex();
    }
}
