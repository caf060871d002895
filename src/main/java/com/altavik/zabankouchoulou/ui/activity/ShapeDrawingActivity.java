/*
 * Hosts the shape drawing game. onCreate filters wordsList to the shape-finding category, passing
 * BaseColumns._ID as the third argument, then creates the container and hands the list to the
 * drawing fragment. Repeat, next and previous all clear the fragment and start a new drawing
 * round, so the three buttons behave the same.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;
import android.provider.BaseColumns;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.ShapeCategories;
import com.altavik.zabankouchoulou.model.DrawItem;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.DrawingFragment;
import com.altavik.zabankouchoulou.ui.fragment.ShapeDrawingFragment;

public class ShapeDrawingActivity extends GameActivity {

    ShapeDrawingFragment shapeDrawingFragment;
    DrawingFragment drawingFragment;
    Word word;
    DrawItem drawItem;
    int position;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filtering comes before the fragment is created because the fragment receives wordsList
        // when it is first added.
        updateWordsListBySelectedCategory(GameCategories.SHAPES, ShapeCategories.SHAPE_FINDING.getValue(), BaseColumns._ID);
        super.createFullScreenFrameLayout(R.id.shape_drawing_activity);
        shapeDrawingFragment = getShapeDrawingFragment();
    }

    /**
     * Cached after the first call; otherwise the fragment is found by tag in the container or
     * added with the filtered list.
     */
    public ShapeDrawingFragment getShapeDrawingFragment() {
        if (shapeDrawingFragment == null) {
            shapeDrawingFragment = (ShapeDrawingFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.
                    shape_drawing_activity, ShapeDrawingFragment.class, "shape_drawing_fragment", wordsList);
        }
        return shapeDrawingFragment;
    }

    @Override
    public void onHomeClick(String message) {
        super.onHomeClick(message);
    }

    /**
     * Clearing first resets the fragment before startShapeDrawingGame begins a fresh round.
     */
    @Override
    public void onRepeatClick(String message) {
        shapeDrawingFragment.clear();
        shapeDrawingFragment.startShapeDrawingGame();
    }

    @Override
    public void onNextClick(String message) {
        shapeDrawingFragment.clear();
        shapeDrawingFragment.startShapeDrawingGame();
    }

    @Override
    public void onPreviousClick(String message) {
        shapeDrawingFragment.clear();
        shapeDrawingFragment.startShapeDrawingGame();
    }

    @Override
    public GameScore onSolved(String message, int point) {
        return super.onSolved(message, point);
    }
}
