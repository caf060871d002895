/*
 * Shows the body-category matching-game types and launches BodyCardsActivity with the type the
 * user picks. onCreate records whether an advertisement flag was passed, loads the body word list,
 * and shows the type fragment. On selection, package 18 decides the path: if it is bought, the
 * game starts. Otherwise, with the ad flag set, a free play starts the game or a rewarded ad is
 * requested. Without the flag, billing opens and killProcess is called. mMatchingGameType is
 * shared between the selection handler, startGame and the rewarded-ad callback.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.fragment.BodyCardsTypeFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class BodyCartTypeListActivity extends BaseGameActivity implements BodyCardsTypeFragment.OnSelectMatchingGameTypeFragmentListener {
    public static final String MATCHING_TYPE_KEY = "matching_type_key";
    BodyCardsTypeFragment bodyCardsTypeFragment;
    MatchingGameType mMatchingGameType;
    /**
     * This stays false unless the launching extras hold true under "advertisement_key", because
     * getBoolean returns false for a missing key.
     */
    boolean playGameWithAd = false;

    //region LIFE CYCLE

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.BODY;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        // This uses the mMatchingGameType stored when the type was picked, before the ad was
        // requested.
        this.startGame();
        GamePackageManager.resetFreePlay(this);
        this.killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.playGameWithAd = this.getIntent().getExtras().getBoolean("advertisement_key");
        }
        // This must run before the fragment is built, because wordsList is handed to
        // BodyCardsTypeFragment.newInstance.
        updateWordsListBySelectedCategory(GameCategories.BODY, "_id");
        createFullScreenFrameLayout(R.id.matching_game_list_activity);
        this.bodyCardsTypeFragment = this.getBodyCardsTypeFragment();
    }
    //endregion

    //region UI ELEMENTS & LISTENERS
    public BodyCardsTypeFragment getBodyCardsTypeFragment() {
        // The instance is created only once, but the replace-and-add-to-back-stack call below runs
        // on every call of this getter.
        if (this.bodyCardsTypeFragment == null) {
            this.bodyCardsTypeFragment = BodyCardsTypeFragment
                    .newInstance(1, this.wordsList);
        }
        // 4097 = fragment open transition
        FragmentManagerHelper.replaceFragmentAndAddToBackStack(this,
                R.id.matching_game_list_activity, this.bodyCardsTypeFragment,
                "body_carts_type_fragment", "body_carts_type_fragment",
                4097);
        return this.bodyCardsTypeFragment;
    }
    //endregion

    //region RECEIVE EVENT OF UI INTERACTION

    @Override
    public void onHomeButtonClick(String tag) {
        // This compares against "matching_game_type_fragment", not the "body_carts_type_fragment"
        // tag used when adding. Any other tag leads to killProcess.
        if (tag.equals("matching_game_type_fragment")) {
            this.onDefaultBackPressed();
        } else {
            this.killProcess();
        }
    }

    @Override
    public void onSelectMatchingGameTypeFragmentListener(View convertView, MatchingGameType mMatchingGameType) {
        GamePackage gp = DataBaseTools.PackageTools.getPackageById(this, 18L);
        // The type is stored before branching so that startGame, whether called now or later from
        // onRewardedAdCompleted, can put it in the intent.
        this.mMatchingGameType = mMatchingGameType;
        if (gp.isBought()) {
            this.startGame();
        } else if (this.playGameWithAd) {
            // For example, if the package is not bought, the ad flag is true and there is no free
            // play, requestTapsellAd runs. Starting the game then depends on
            // onRewardedAdCompleted.
            if (GamePackageManager.isFreePlay(this)) {
                this.startGame();
            } else this.requestTapsellAd();
        } else {
            this.startBillingActivity(gp);
            this.killProcess();
        }
    }

    void startGame() {
        Intent intent = new Intent(BodyCartTypeListActivity.this, BodyCardsActivity.class);
        // BodyCardsActivity reads the type back with its own MATCHING_TYPE_KEY, whose string
        // equals this class's constant.
        intent.putExtra("word_list_key", this.wordsList);
        intent.putExtra(MATCHING_TYPE_KEY, this.mMatchingGameType);
        this.startActivity(intent);
    }

    //endregion
}
