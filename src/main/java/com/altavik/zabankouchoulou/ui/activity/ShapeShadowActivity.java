/*
 * Runs the shape-shadow game and the dialog shown when a step ends. onCreate loads the
 * shape-finding word list for SHAPES, builds the full-screen container and attaches a
 * ShapeShadowFragment with that list. Repeat, next and previous all clear the fragment and restart
 * its game. The fragment reports a finished step through onCheckStep, which shows
 * ShapeStepEndDialogFragment. That dialog's restart button only dismisses it, and its home button
 * dismisses it and then calls killProcess.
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
import com.altavik.zabankouchoulou.ui.fragment.ShapeShadowFragment;

public class ShapeShadowActivity extends GameActivity implements ShapeStepEndDialogFragment.OnStepEndDialogButtonsClick, ShapeShadowFragment.OnCheckStepEndListener {

    ShapeShadowFragment shapeShadowFragment;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list comes from ShapeCategories.SHAPE_FINDING. It must be loaded before the fragment
        // is added, because wordsList is passed to the fragment.
        updateWordsListBySelectedCategory(GameCategories.SHAPES, ShapeCategories.SHAPE_FINDING.getValue(), null);
        createFullScreenFrameLayout(R.id.shape_shadow_activity);        //create our app base layout
        getShapeCardsFragment();
    }

    /***
     * @return ShapeShadowFragment which runs the shape shadows game.
     */
    public ShapeShadowFragment getShapeCardsFragment() {
        // The fragment is looked up once and then reused. Unlike the learning activity, this call
        // passes wordsList with no integer argument before it.
        if (shapeShadowFragment == null) {
            shapeShadowFragment = (ShapeShadowFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.shape_shadow_activity, ShapeShadowFragment.class, "shape_shadow_fragment", wordsList);
        }
        return shapeShadowFragment;

    }

    @Override
    public void onHomeClick(String tag) {
        super.onHomeClick(tag);
    }

    @Override
    public void onRepeatClick(String tag) {
        // The handlers use the field set in onCreate. All three navigation buttons restart the
        // same game and never step through the list.
        shapeShadowFragment.clear();
        shapeShadowFragment.startShapeShadowsGame();
    }

    @Override
    public void onNextClick(String tag) {
        shapeShadowFragment.clear();
        shapeShadowFragment.startShapeShadowsGame();
    }

    @Override
    public void onPreviousClick(String tag) {
        shapeShadowFragment.clear();
        shapeShadowFragment.startShapeShadowsGame();
    }

    @Override
    public GameScore onSolved(String tag, int solvedTimes) {
        return super.onSolved(tag, solvedTimes);
    }

    @Override
    public void onCheckStep() {
        // Called by the fragment, through OnCheckStepEndListener, when a step is complete.
        ShapeStepEndDialogFragment.showGiftDialog(this);
    }

    @Override
    public void onSelectRestartDialogButton() {
        // Restart only closes the dialog and does not restart the fragment's game.
        ShapeStepEndDialogFragment.dismissGiftDialog(this);
    }

    @Override
    public void onSelectHomeDialogButton() {
        ShapeStepEndDialogFragment.dismissGiftDialog(this);
        // The dialog is dismissed before killProcess is called.
        killProcess();
    }
}
