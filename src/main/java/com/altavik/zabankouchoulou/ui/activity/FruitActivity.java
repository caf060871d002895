/*
 * Runs one round of the fruit game. The current word is shown together with up to
 * NUMBER_OF_RANDOM_WRONG_WORD other words from wordsList in random order. It uses index and
 * wordsList from GameActivity after super.onCreate. onCreate and onRepeatClick both rebuild the
 * fragment with a newly drawn set, so a repeat reshuffles the choices. Next and previous end the
 * round through killProcess instead of moving to another word.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.FruitFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FruitActivity extends GameActivity {

    /**
     * Number of other words offered next to the correct one. It is capped at the list size minus
     * one, so a round shows at most three words.
     */
    public static final int NUMBER_OF_RANDOM_WRONG_WORD = 2;
    FruitFragment fruitFragment;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.FRUITS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFullScreenFrameLayout(R.id.fruit_activity_container);
        fruitFragment = getFruitFragment();
        // Draws a fresh set even though getFruitFragment already drew one when it first added the
        // fragment, so the shown order comes from this second draw.
        fruitFragment.build(getCurrentSelectedWord(), getRandomWordListExceptCurrent(NUMBER_OF_RANDOM_WRONG_WORD));
    }


    @Override
    public void onRepeatClick(String currentMode) {
        fruitFragment.build(getCurrentSelectedWord(), getRandomWordListExceptCurrent(NUMBER_OF_RANDOM_WRONG_WORD));
    }

    @Override
    public void onNextClick(String currentMode) {
        killProcess();
    }

    @Override
    public void onPreviousClick(String currentMode) {
        killProcess();
    }

    @Override
    public GameScore onSolved(String mode, int wordIndex) {
        return super.onSolved(mode, wordIndex);
    }

    public FruitFragment getFruitFragment() {
        // The fragment is added with the current index, the current word, a random choice list and
        // the total word count, under the tag "puzzle_fragment".
        if (fruitFragment == null)
            fruitFragment = (FruitFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.fruit_activity_container, FruitFragment.class, "puzzle_fragment", index, wordsList.get(index), getRandomWordListExceptCurrent(NUMBER_OF_RANDOM_WRONG_WORD), wordsList.size());
        return fruitFragment;
    }

    // Picks up to n random other words and inserts the current word at a random position among them.
    private ArrayList<Word> getRandomWordListExceptCurrent(int n) {
        ArrayList<Integer> indexList = new ArrayList<>();
        // Skipping index keeps the current word out of the other choices, so it appears only once,
        // where it is inserted below.
        for (int i = 0; i < wordsList.size(); i++) {
            if (i != index)
                indexList.add(i);
        }
        Collections.shuffle(indexList);
        // With a one-word list n becomes 0, and the result holds only the current word.
        if (n > indexList.size())
            n = indexList.size();
        ArrayList<Word> temp = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Example: with 5 words and index 2, the candidates {0,1,3,4} are shuffled and the
            // first 2 are taken.
            int randomIndex = indexList.get(i);
            temp.add(wordsList.get(randomIndex));
        }
        // nextInt(n + 1) gives 0..n inclusive, so the correct word can also go after the last
        // other word. For example, n = 2 allows slots 0, 1 or 2 in a three-word result.
        int orderRandomIndex = new Random().nextInt(n + 1);
        temp.add(orderRandomIndex, getCurrentSelectedWord());
        return temp;
    }
}
