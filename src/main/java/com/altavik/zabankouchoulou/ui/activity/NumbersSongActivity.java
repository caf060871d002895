/*
 * Plays the numbers song. onCreate loads the inherited wordsList for the NUMBERS category and then
 * adds a NumbersSongFragment that receives that list, so the load must come first.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;
import android.provider.BaseColumns;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.ui.fragment.NumbersSongFragment;

public class NumbersSongActivity extends BaseGameActivity {

    NumbersSongFragment numbersSongFragment;
    public static final String TAG = "numbers_song_activity";

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.NUMBERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.numbers_song_activity);
        updateWordsListBySelectedCategory(GameCategories.NUMBERS, BaseColumns._ID);
        getNumbersSongFragment();

    }

    public NumbersSongFragment getNumbersSongFragment() {
        // The fragment is fetched once and cached; later calls return the same instance without
        // another lookup.
        if (numbersSongFragment == null) {
            numbersSongFragment = (NumbersSongFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.numbers_song_activity, NumbersSongFragment.class, "color_list_fragment", 1, wordsList);

        }
        return numbersSongFragment;

    }
}
