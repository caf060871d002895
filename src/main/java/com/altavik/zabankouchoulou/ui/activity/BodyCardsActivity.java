/*
 * Runs one round of the body-category matching game. onCreate builds a full-screen container,
 * reads the matching type from the launching intent, and then attaches a BodyCardsFragment that
 * receives the inherited word list and that type. The repeat, next and previous clicks each clear
 * the fragment and then call killProcess. Home clicks and solved events pass straight to
 * GameActivity.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.BodyCardsFragment;

public class BodyCardsActivity extends GameActivity {
    public static final String MATCHING_TYPE_KEY = "matching_type_key";

    //region VARIABLES
    MatchingGameType mMatchingGameType;
    BodyCardsFragment bodyCardsFragment;
    //endregion

    //region LIFE CYCLE

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.BODY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFullScreenFrameLayout(R.id.body_carts_activity_container);
        // The cast yields null when the intent has no extra under this key.
        // BodyCartTypeListActivity.startGame puts one there under the same key string.
        mMatchingGameType = (MatchingGameType) getIntent().getSerializableExtra(MATCHING_TYPE_KEY);
        // This is called only to attach the fragment. It must run after the container exists and
        // after mMatchingGameType is read, because the helper receives both.
        this.getBodyCardsFragment();
    }
    //endregion

    //region UI ELEMENTS & LISTENERS
    public BodyCardsFragment getBodyCardsFragment() {
        // The cached field means the helper runs at most once for each activity instance.
        if (this.bodyCardsFragment == null) {
            this.bodyCardsFragment = (BodyCardsFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.body_carts_activity_container, BodyCardsFragment.class,
                    "body_cards_fragment", wordsList, mMatchingGameType);
        }
        return this.bodyCardsFragment;
    }
    //endregion

    //region RECEIVE EVENT OF UI INTERACTION

    @Override
    public void onHomeClick(String tag) {
        super.onHomeClick(tag);
    }

    @Override
    public void onRepeatClick(String tag) {
        // This relies on onCreate having already set the field through getBodyCardsFragment.
        this.bodyCardsFragment.clear();
        this.killProcess();
    }

    @Override
    public void onNextClick(String tag) {
        this.bodyCardsFragment.clear();
        this.killProcess();
    }

    @Override
    public void onPreviousClick(String tag) {
        this.bodyCardsFragment.clear();
        this.killProcess();
    }

    @Override
    public GameScore onSolved(String tag, int solvedLevel) {
        return super.onSolved(tag, solvedLevel);
    }
    //endregion
}
