/*
 * Hosts the numbers equality game in a full-screen container with a single
 * NumbersEqualityFragment, created with a null list. Repeat is the only button overridden: it
 * picks a fresh number in the inherited index field and rebuilds the fragment. The other buttons
 * keep the base class behaviour.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.ui.fragment.NumbersEqualityFragment;

import java.util.Random;

public class NumbersEqualityActivity extends BaseGameActivity {

    NumbersEqualityFragment numbersEqualityFragment;
    public static final String TAG = "numbers_equality_activity";

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.NUMBERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.numbers_equality_activity);
        getNumbersEqualityFragment();

    }

    public NumbersEqualityFragment getNumbersEqualityFragment() {
        if (numbersEqualityFragment == null) {
            numbersEqualityFragment = (NumbersEqualityFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.numbers_equality_activity, NumbersEqualityFragment.class, "color_list_fragment", 1, null);

        }
        return numbersEqualityFragment;

    }

    public void onRepeatClick(String fragmentTag) {
        // nextInt(10) yields 0 to 9, so index lands in 1 to 10; for example, a draw of 9 gives 10.
        // It is assigned before build(false) so the new value is in place when the fragment is
        // rebuilt.
        index = new Random().nextInt(10) + 1;
        numbersEqualityFragment.build(false);
    }

}
