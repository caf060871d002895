/*
 * Hosts one matching game. The list activity's launch intent carries the word list, subcategory
 * and game type, and onCreate reads these extras and hands them to a MatchingGameFragment placed
 * in a full-screen container. getMatchingGameFragment caches the fragment reference. The repeat,
 * next and previous handlers rely on onCreate having filled it, and all three end the session the
 * same way.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.MatchingGameSubCategory;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.MatchingGameFragment;

public class MatchingGameActivity extends GameActivity {

    public static final String TAG = "matching_game_activity";

    public static final String MATCHING_SUB_CATEGORY_key = "matching_sub_category_key";
    public static final String MATCHING_TYPE_KEY = "matching_type_key";
    MatchingGameFragment matchingGameFragment;
    MatchingGameSubCategory mMatchingGameSubCategory;
    MatchingGameType mMatchingGameType;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.MATCHING;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before getMatchingGameFragment runs, because the fragment is
        // built from wordsList and both enums. The word list key matches the one that startGame in
        // MatchingGameListActivity writes.
        wordsList = getIntent().getParcelableArrayListExtra("word_list_key");
        mMatchingGameSubCategory = (MatchingGameSubCategory) getIntent().getSerializableExtra(MATCHING_SUB_CATEGORY_key);
        mMatchingGameType = (MatchingGameType) getIntent().getSerializableExtra(MATCHING_TYPE_KEY);
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.matching_game_activity);
        getMatchingGameFragment();
    }

    public MatchingGameFragment getMatchingGameFragment() {
        // The fragment is fetched once and kept in the field, so later calls return the same
        // instance without another lookup.
        if (matchingGameFragment == null) {
            matchingGameFragment = (MatchingGameFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.matching_game_activity, MatchingGameFragment.class, "matching_game_fragment", wordsList, mMatchingGameSubCategory, mMatchingGameType);
        }
        return matchingGameFragment;
    }

    @Override
    public void onRepeatClick(String fragmentTag) {
        // Repeat, next and previous share this body: the fragment's game state is cleared first
        // and then killProcess is called, so none of them selects another word here.
        matchingGameFragment.clearGame();
        killProcess();
    }

    @Override
    public void onNextClick(String fragmentTag) {
        matchingGameFragment.clearGame();
        killProcess();
    }

    @Override
    public void onPreviousClick(String fragmentTag) {
        matchingGameFragment.clearGame();
        killProcess();
    }

    @Override
    public GameScore onSolved(String fragmentTag, int pointerCount) {
        return super.onSolved(fragmentTag, pointerCount);
    }
}
