/*
 * Hosts the shape finding match game. onCreate filters wordsList to the shape-finding category,
 * creates the full-screen container, then finds or adds the match fragment with that list. Repeat,
 * next and previous each clear the fragment and start a new round; home and solved defer to
 * GameActivity.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.ShapeCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.ShapeFindingMatchFragment;

public class ShapeFindingMatchActivity extends GameActivity {

    ShapeFindingMatchFragment shapeFindingMatchFragment;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the fragment is created so that it receives the filtered list; null goes as
        // the third argument.
        updateWordsListBySelectedCategory(GameCategories.SHAPES, ShapeCategories.SHAPE_FINDING.getValue(), null);
        super.createFullScreenFrameLayout(R.id.shape_finding_match_activity);
        shapeFindingMatchFragment = getShapeFindingMatchFragment();
    }

    /**
     * Returns the cached fragment; otherwise finds it by tag or adds it to the container.
     */
    public ShapeFindingMatchFragment getShapeFindingMatchFragment() {
        if (shapeFindingMatchFragment == null) {
            shapeFindingMatchFragment = (ShapeFindingMatchFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.shape_finding_match_activity, ShapeFindingMatchFragment.class,
                    "shape_finding_match_fragment", wordsList);
        }
        return shapeFindingMatchFragment;
    }

    @Override
    public void onHomeClick(String message) {
        super.onHomeClick(message);
    }

    /**
     * Clear runs before startFindingMatchGame so the new round begins from a cleared fragment.
     */
    @Override
    public void onRepeatClick(String message) {
        shapeFindingMatchFragment.clear();
        shapeFindingMatchFragment.startFindingMatchGame();
    }

    @Override
    public void onNextClick(String message) {
        shapeFindingMatchFragment.clear();
        shapeFindingMatchFragment.startFindingMatchGame();
    }

    @Override
    public void onPreviousClick(String message) {
        shapeFindingMatchFragment.clear();
        shapeFindingMatchFragment.startFindingMatchGame();
    }

    @Override
    public GameScore onSolved(String message, int point) {
        return super.onSolved(message, point);
    }
}
