/*
 * Hosts the shape finding game. onCreate creates the container and filters wordsList to shape
 * category 1 with BaseColumns._ID. It then replaces that list with the one carried in the launch
 * intent under word_list_key, and that list goes to the fragment. Repeat resets the fragment, next
 * restarts the game, home ends the process, and previous does nothing.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;
import android.provider.BaseColumns;

import com.altavik.game.interfaces.GameEventListener;
import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.ShapeFindingFragment;

import java.util.ArrayList;

public class ShapeFindingActivity extends GameActivity implements GameEventListener {


    public static final String TAG = "finding_shapes_activity";
    ShapeFindingFragment shapeFindingFragment;
    Word word;


    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.createFullScreenFrameLayout(R.id.finding_shapes_activity);
        updateWordsListBySelectedCategory(GameCategories.SHAPES, 1, BaseColumns._ID);
        // Overwrites the filtered list with the intent's extra; getSerializableExtra returns null
        // when the key is absent, and that value is what the fragment then receives.
        wordsList = (ArrayList<Word>) getIntent().getSerializableExtra("word_list_key");

        shapeFindingFragment = getShapeFindingFragment();

    }

    /**
     * Left empty, so the previous button has no effect on this screen.
     */
    @Override
    public void onPreviousClick(String message) {

    }

    @Override
    public void onHomeClick(String message) {
        killProcess();
    }

    @Override
    public void onRepeatClick(String message) {
        shapeFindingFragment.reset();
    }

    @Override
    public void onNextClick(String message) {
        shapeFindingFragment.restartGame();
    }

    @Override
    public void onGiftButtonClick(String message) {
        super.onGiftButtonClick(message);

    }

    @Override
    public GameScore onSolved(String message, int point) {
        return super.onSolved(message, point);
    }

    /**
     * Cached after first use; otherwise the fragment is found by tag or added to the container
     * with the intent's list.
     */
    public ShapeFindingFragment getShapeFindingFragment() {
        if (shapeFindingFragment == null) {
            shapeFindingFragment = (ShapeFindingFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.finding_shapes_activity, ShapeFindingFragment.class, "finding_shapes_fragment", wordsList);
        }
        return shapeFindingFragment;

    }
}
