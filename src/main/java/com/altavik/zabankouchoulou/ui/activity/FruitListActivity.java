/*
 * Shows the fruit word list and opens FruitActivity for the chosen word. Locked words are gated by
 * a free play, a rewarded ad or the billing screen, depending on the "advertisement_key" flag read
 * in onCreate. The list fragment reports taps through onSelectWord. The chosen position is stored
 * so onRewardedAdCompleted can start that word once the ad ends.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.FruitListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class FruitListActivity extends BaseGameActivity implements FruitListFragment.onSelectFruitItemListener {

    FruitListFragment fruitListFragment;
    /**
     * Written by onSelectWord before any ad is requested, and read back by onRewardedAdCompleted.
     */
    int currentSelectedWordPosition = 0;
    /**
     * Stays false unless the launching intent carries the "advertisement_key" extra set to true.
     */
    boolean playGameWithAd = false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.FRUITS;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        // Starts the word whose selection led to the ad, using the stored position.
        startGame(currentSelectedWordPosition);
        GamePackageManager.resetFreePlay(this);
        killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed because getExtras() can return null when no extras were put.
        if (getIntent() != null && getIntent().getExtras() != null) {
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        }
        createFullScreenFrameLayout(R.id.fruit_list_activity_container);
        // Fills wordsList before getFruitListFragment passes it to the fragment; the type argument
        // is null here.
        updateWordsListBySelectedCategory(GameCategories.FRUITS, null);

        fruitListFragment = getFruitListFragment();

    }

    void startGame(final int position) {
        stopSound("");
        Intent intent = new Intent(FruitListActivity.this, FruitActivity.class);
        intent.putExtra("selected_word_index_key", position);
        // Only the index and the list are passed; the ad flag is not forwarded to FruitActivity.
        intent.putExtra("word_list_key", wordsList);
        startActivity(intent);
    }


    public FruitListFragment getFruitListFragment() {
        // The fragment is looked up or added only on the first call; afterwards the cached field
        // is returned.
        if (fruitListFragment == null)
            fruitListFragment = (FruitListFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.fruit_list_activity_container, FruitListFragment.class, "fruit_fragment", 1, wordsList);
        return fruitListFragment;
    }

    @Override
    public void onSelectWord(Word word, int currentSelectedWordPosition) {
        // Stored first so the ad path can start the same word later, after the ad callback.
        this.currentSelectedWordPosition = currentSelectedWordPosition;
        if (word.isLocked()) {
            GamePackage pkg = DataBaseTools.PackageTools.getPackageById(this, word.getPkgId());

            // With ad play on, a free play starts the game now and otherwise an ad is requested.
            // With it off, the word's package opens in the billing screen.
            if (playGameWithAd) {
                if (GamePackageManager.isFreePlay(this))
                    startGame(currentSelectedWordPosition);
                else
                    requestTapsellAd();
            } else {
                startBillingActivity(pkg);
                killProcess();
            }

        } else {
            startGame(currentSelectedWordPosition);
        }
    }
}
