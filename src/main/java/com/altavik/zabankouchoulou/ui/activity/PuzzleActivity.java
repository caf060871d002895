/*
 * Hosts the animal puzzle game. onCreate creates the full-screen container, finds or adds the
 * puzzle fragment and builds it for the currently selected word. Repeat rebuilds that same word,
 * while next and previous both end the process through killProcess.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.PuzzleFragment;

public class PuzzleActivity extends GameActivity{

    PuzzleFragment puzzleFragment;

    static final int PICK_CONTACT_REQUEST = 1;
    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.ANIMALS_PUZZLE;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.createFullScreenFrameLayout(R.id.puzzle_activity_container);
        puzzleFragment = getPuzzleFragment();
        puzzleFragment.build(getCurrentSelectedWord());
    }

    @Override
    public void onRepeatClick(String message) {
        puzzleFragment.build(getCurrentSelectedWord());
    }

    @Override
    public void onNextClick(String message) {
        killProcess();
    }

    @Override
    public void onPreviousClick(String message) {
        killProcess();
    }

    @Override
    public GameScore onSolved(String message, int point) {
        return super.onSolved(message, point);
    }

    /**
     * Lazily finds the fragment by its tag or adds it to the container, passing the current index,
     * the word at that index and the list size. The container must already exist, so this runs
     * after createFullScreenFrameLayout.
     */
    public PuzzleFragment getPuzzleFragment() {
        if( puzzleFragment== null ) {
            puzzleFragment = (PuzzleFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.puzzle_activity_container,
                    PuzzleFragment.class, "puzzle_fragment", index, wordsList.get(index), wordsList.size());
        }
        return puzzleFragment;
    }
}
