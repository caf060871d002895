/*
 * Lets the player pick a matching-game subcategory and then a game type, and decides whether to
 * launch MatchingGameActivity, show a rewarded ad or open billing. The subcategory callback
 * reloads the inherited wordsList and swaps in the type fragment. The type callback picks the
 * package to check and stores the game type. startGame reads both mMatchingGameSubCategory and
 * mMatchingGameType, so it is reached only after the two callbacks have run in that order.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.MatchingGameSubCategory;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.fragment.MatchingGameSubCategoryFragment;
import com.altavik.zabankouchoulou.ui.fragment.MatchingGameTypeFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class MatchingGameListActivity  extends BaseGameActivity implements
        MatchingGameSubCategoryFragment.OnSelectMatchingGamesListener, MatchingGameTypeFragment.OnSelectMatchingGameTypeFragmentListener {
    MatchingGameSubCategoryFragment matchingGameSubCategoryFragment;
    MatchingGameTypeFragment matchingGameTypeFragment;
    MatchingGameSubCategory mMatchingGameSubCategory;
    public static final String MATCHING_SUB_CATEGORY_key = "matching_sub_category_key";
    public static final String MATCHING_TYPE_KEY = "matching_type_key";
    /**
     * True only when the launch extras set advertisement_key. It stays false if the intent carries
     * no extras, and it switches the lock checks from billing to the free-play and ad path.
     */
    boolean playGameWithAd = false;
    MatchingGameType mMatchingGameType;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.MATCHING;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        startGame();
        GamePackageManager.resetFreePlay(this);
        killProcess();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.matching_game_list_activity);
        matchingGameSubCategoryFragment = getMatchingGameSubCategoryFragment();

    }

    public MatchingGameSubCategoryFragment getMatchingGameSubCategoryFragment() {
        if (matchingGameSubCategoryFragment == null) {
            matchingGameSubCategoryFragment = (MatchingGameSubCategoryFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.matching_game_list_activity, MatchingGameSubCategoryFragment.class, "matching_game_sub_category_fragment", 1, wordsList);

        }
        return matchingGameSubCategoryFragment;

    }

    public MatchingGameTypeFragment getMatchingGameTypeFragment() {
        if (matchingGameTypeFragment == null) {
            // The instance is cached, but the replace runs on every call, so each subcategory
            // selection pushes another back-stack entry.
            matchingGameTypeFragment = MatchingGameTypeFragment.newInstance(1, wordsList);
        }
        // 4097 is the fragment "open" transition
        FragmentManagerHelper.replaceFragmentAndAddToBackStack(this,
                R.id.matching_game_list_activity, matchingGameTypeFragment, "matching_game_fragment", "matching_game_fragment", 4097);
        return matchingGameTypeFragment;
    }

    @Override
    public void onHomeButtonClick(String fragmentTag) {
        // Home from the type screen returns to the subcategory list through onDefaultBackPressed;
        // from any other tag it calls killProcess.
        if (fragmentTag.equals("matching_game_type_fragment"))
            onDefaultBackPressed();
        else
            killProcess();
    }

    @Override
    public void onSelectMatchingGameSubCategory(View view, MatchingGameSubCategory item) {
        mMatchingGameSubCategory = item;
        updateWordsListBySelectedCategory(GameCategories.MATCHING, mMatchingGameSubCategory.getValue(), BaseColumns._ID);

        // In ad mode the lock state is ignored and the type screen always opens. Otherwise the
        // first word of the reloaded list decides, and a locked word opens billing for that word's
        // package. The list must be non-empty, since get(0) on an empty list throws.
        if (playGameWithAd) getMatchingGameTypeFragment();
        else if (wordsList.get(0).isLocked()) {
            startBillingActivity(DataBaseTools.PackageTools.getPackageById(this, wordsList.get(0).getPkgId()));
            killProcess();
        } else getMatchingGameTypeFragment();

    }

    @Override
    public void onSelectMatchingGameTypeFragmentListener(View view, MatchingGameType gameType) {
        GamePackage mPackage;
        // The NUMBERS subcategory is gated by package 14, and every other subcategory by package
        // 15.
        if (mMatchingGameSubCategory == MatchingGameSubCategory.NUMBERS)
            mPackage = DataBaseTools.PackageTools.getPackageById(this, 14L);
        else
            mPackage = DataBaseTools.PackageTools.getPackageById(this, 15L);

        mMatchingGameType = gameType;
        // A bought package always starts the game. Otherwise, in ad mode the game starts while
        // free play is available, and when it isn't an ad is requested, whose completion starts
        // the game in onRewardedAdCompleted. Without ad mode, billing opens.
        if (mPackage.isBought())
            startGame();
        else if (playGameWithAd)
            if (GamePackageManager.isFreePlay(this))
                startGame();
            else
                requestTapsellAd();
        else {
            startBillingActivity(mPackage);
            killProcess();
        }
    }

    void startGame() {
        Intent intent = new Intent(this, MatchingGameActivity.class);
        intent.putExtra("word_list_key", wordsList);
        intent.putExtra(MATCHING_SUB_CATEGORY_key, mMatchingGameSubCategory);
        intent.putExtra(MATCHING_TYPE_KEY, mMatchingGameType);
        startActivity(intent);
    }

}
