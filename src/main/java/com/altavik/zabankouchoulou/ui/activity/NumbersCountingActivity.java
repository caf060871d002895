/*
 * Runs the number counting game. onCreate fills the inherited wordsList for NUMBERS and adds a
 * NumbersCountingFragment, which is created with a null list argument. As its own
 * GameEventListener, the activity forwards repeat, next and previous to the fragment's repeatGame,
 * buildNextGame and buildPreviousGame. The gift and home handlers do nothing, and onSolved returns
 * null, so no score is produced for a solved round.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;
import android.provider.BaseColumns;

import com.altavik.game.interfaces.GameEventListener;
import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.NumbersCountingFragment;

public class NumbersCountingActivity extends BaseGameActivity implements GameEventListener {

    NumbersCountingFragment numbersCountingFragment;
    public static final String TAG = "numbers_song_activity";

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.NUMBERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.number_counting_activity);
        updateWordsListBySelectedCategory(GameCategories.NUMBERS, BaseColumns._ID);
        getNumbersCountingFragment();

    }

    public NumbersCountingFragment getNumbersCountingFragment() {
        // Cached after the first call. onCreate makes that call, so the button handlers find the
        // field already set.
        if (numbersCountingFragment == null) {
            numbersCountingFragment = (NumbersCountingFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.number_counting_activity, NumbersCountingFragment.class, "number_counting_fragment", 1, null);

        }
        return numbersCountingFragment;

    }

    @Override
    public GameScore onSolved(String fragmentTag, int pointerCount) {
        return null;
    }

    @Override
    public void onRepeatClick(String fragmentTag) {
        numbersCountingFragment.repeatGame();
    }

    @Override
    public void onGiftButtonClick(String fragmentTag) {

    }

    @Override
    public void onNextClick(String fragmentTag) {
        numbersCountingFragment.buildNextGame();
    }

    @Override
    public void onHomeClick(String fragmentTag) {

    }

    @Override
    public void onPreviousClick(String fragmentTag) {
        numbersCountingFragment.buildPreviousGame();
    }
}
