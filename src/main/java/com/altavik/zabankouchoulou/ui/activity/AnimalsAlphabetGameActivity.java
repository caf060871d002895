/*
 * Hosts one ANIMALS_ALPHABET round on top of GameActivity, which supplies wordsList and index.
 * onCreate finds or adds the fragment with the current word, its index and the list size, then
 * builds the game. Repeat clears and rebuilds the same word. Next calls killProcess, and previous
 * runs the base handler before killProcess. Solving is left to the base onSolved.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.AnimalsAlphabetGameFragment;

public class AnimalsAlphabetGameActivity extends GameActivity {

    AnimalsAlphabetGameFragment animalsAlphabetGameFragment;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.ANIMALS_ALPHABET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFullScreenFrameLayout(R.id.animal_alphabet_game_activity_container);
        animalsAlphabetGameFragment = getAnimalsAlphabetGameFragment();
        // Runs on every onCreate, including when findOrAddFragment returned an already attached
        // fragment.
        animalsAlphabetGameFragment.buildGame(getCurrentSelectedWord());
    }

    public AnimalsAlphabetGameFragment getAnimalsAlphabetGameFragment() {
        if (animalsAlphabetGameFragment == null) {
            animalsAlphabetGameFragment = (AnimalsAlphabetGameFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.animal_alphabet_game_activity_container, AnimalsAlphabetGameFragment.class, "word_fragment",
                    wordsList.get(index), index, wordsList.size());
        }
        return animalsAlphabetGameFragment;
    }

    @Override
    public void onRepeatClick(String s) {
        //WHEN REPEAT CLICKED
        animalsAlphabetGameFragment.clearGame();
        animalsAlphabetGameFragment.buildGame(getCurrentSelectedWord());
    }

    @Override
    public void onNextClick(String s) {
        //WHEN NEXT CLICKED
        killProcess();
    }

    @Override
    public void onPreviousClick(String s) {
        //WHEN PREVIOUS CLICKED
        super.onPreviousClick(s);
        killProcess();
    }

    @Override
    public GameScore onSolved(String wordName, int tryCount) {
        //WHEN SOLVED
        return super.onSolved(wordName, tryCount);
    }

}
