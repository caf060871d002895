/*
 * Hosts the shape card matching game along with a step-end dialog. onCreate narrows wordsList to
 * the shape-finding category before the fragment is created, so the fragment receives the filtered
 * list. When the fragment reports the end of a step, the gift dialog appears; restart dismisses
 * it, and home dismisses it and ends the process. Repeat, next and previous all clear the fragment
 * and start a new matching round.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.ShapeCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.dialog.ShapeStepEndDialogFragment;
import com.altavik.zabankouchoulou.ui.fragment.ShapeCardsFragment;

public class ShapeCardsActivity extends GameActivity implements ShapeStepEndDialogFragment.OnStepEndDialogButtonsClick, ShapeCardsFragment.OnCheckStepEndListener {

    ShapeCardsFragment shapeCardsFragment;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getShapeCardsFragment, because the list is handed to the fragment when
        // it is first added; null is passed as the third argument.
        updateWordsListBySelectedCategory(GameCategories.SHAPES, ShapeCategories.SHAPE_FINDING.getValue(), null);
        super.createFullScreenFrameLayout(R.id.shape_cards_activity);
        shapeCardsFragment = getShapeCardsFragment();
    }

    @Override
    public void onCheckStep() {
        ShapeStepEndDialogFragment.showGiftDialog(this);
    }

    @Override
    public void onSelectRestartDialogButton() {
        ShapeStepEndDialogFragment.dismissGiftDialog(this);
    }

    @Override
    public void onSelectHomeDialogButton() {
        ShapeStepEndDialogFragment.dismissGiftDialog(this);
        killProcess();
    }

    /**
     * Returns the cached fragment, or else finds it by tag or adds it to the container with the
     * current word list.
     */
    public ShapeCardsFragment getShapeCardsFragment() {
        if (shapeCardsFragment == null) {
            shapeCardsFragment = (ShapeCardsFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.shape_cards_activity, ShapeCardsFragment.class,
                    "shape_cards_fragment", wordsList);

        }
        return shapeCardsFragment;
    }

    @Override
    public void onHomeClick(String message) {
        super.onHomeClick(message);
    }

    /**
     * Clearing before startMatchingGame makes each new round begin from an emptied fragment.
     */
    @Override
    public void onRepeatClick(String message) {
        shapeCardsFragment.clear();
        shapeCardsFragment.startMatchingGame();
    }

    @Override
    public void onNextClick(String message) {
        shapeCardsFragment.clear();
        shapeCardsFragment.startMatchingGame();
    }

    @Override
    public void onPreviousClick(String message) {
        shapeCardsFragment.clear();
        shapeCardsFragment.startMatchingGame();
    }

    @Override
    public GameScore onSolved(String message, int point) {
        return super.onSolved(message, point);
    }
}
