/*
 * Runs the shape-learning game. onCreate loads the shape-learning word list for the SHAPES
 * category, builds a full-screen container and attaches a ShapeLearningFragment to it with that
 * list. Next and previous both clear the fragment and restart its learning game. Repeat does
 * nothing, and home and solved go straight to GameActivity. The click handlers use the fragment
 * field, which is set only by getShapeLearningFragment, so onCreate must have called it first.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.ShapeCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.ShapeLearningFragment;

public class ShapeLearningActivity extends GameActivity {
    public static final String TAG = "shape_learning_activity";
    ShapeLearningFragment shapeLearningFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the fragment is added, because wordsList is handed to the fragment
        // when it is created.
        updateWordsListBySelectedCategory(GameCategories.SHAPES, ShapeCategories.SHAPE_LEARNING.getValue(), null);
        // The fragment below is placed in the container with this id, so the layout has to exist
        // first.
        createFullScreenFrameLayout(R.id.shape_learning_activity);        //create our app base layout
        getShapeLearningFragment();
    }

    public ShapeLearningFragment getShapeLearningFragment() {
        // The fragment is looked up once and kept in the field, so later calls return the same
        // instance.
        if (shapeLearningFragment == null) {
            shapeLearningFragment = (ShapeLearningFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.shape_learning_activity, ShapeLearningFragment.class, "shape_learning_fragment", 1, wordsList);
        }
        return shapeLearningFragment;

    }

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }

    @Override
    public void onHomeClick(String tag) {
        super.onHomeClick(tag);
    }

    /**
     * Repeat has no effect in this game.
     */
    @Override
    public void onRepeatClick(String tag) {
    }

    @Override
    public void onNextClick(String tag) {

        // Next and previous do the same thing here: clear the fragment and restart the game.
        // Neither one moves through the word list.
        shapeLearningFragment.clear();
        shapeLearningFragment.startLearningGame();
    }

    @Override
    public void onPreviousClick(String tag) {
        shapeLearningFragment.clear();
        shapeLearningFragment.startLearningGame();
    }

    @Override
    public GameScore onSolved(String tag, int solvedTimes) {
        return super.onSolved(tag, solvedTimes);
    }

}
