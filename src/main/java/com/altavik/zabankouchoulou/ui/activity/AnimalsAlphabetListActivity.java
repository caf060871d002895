/*
 * Lists ANIMALS_ALPHABET words and opens AnimalsAlphabetGameActivity for the chosen position. The
 * ad flag comes from the launching intent. Unlocked words start at once. A locked word in ad mode
 * starts if free play is available, and otherwise requests a rewarded ad whose completion starts
 * the remembered position, resets free play and calls killProcess. Outside ad mode, a locked word
 * opens billing for its package and then calls killProcess.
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
import com.altavik.zabankouchoulou.ui.fragment.AnimalsAlphabetListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class AnimalsAlphabetListActivity extends BaseGameActivity implements AnimalsAlphabetListFragment.OnSelectWordListener {

    AnimalsAlphabetListFragment animalsAlphabetListFragment;

    /**
     * Kept so that the rewarded-ad callback starts the same word the user tapped.
     */
    int currentSelectedWordPosition = 0;
    boolean playGameWithAd = false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.ANIMALS_ALPHABET;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        startGame(currentSelectedWordPosition);
        GamePackageManager.resetFreePlay(this);
        killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");

        createFullScreenFrameLayout(R.id.animal_alphabet_list_activity_container);
        // "_id" is passed as the second argument here, where the other list screens pass null;
        // this has to happen before the fragment, which receives wordsList.
        updateWordsListBySelectedCategory(GameCategories.ANIMALS_ALPHABET, "_id");
        animalsAlphabetListFragment = getAnimalsAlphabetListFragment();
    }

    public AnimalsAlphabetListFragment getAnimalsAlphabetListFragment() {
        if (animalsAlphabetListFragment == null) {
            animalsAlphabetListFragment = (AnimalsAlphabetListFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.animal_alphabet_list_activity_container, AnimalsAlphabetListFragment.class, "animal_alphabet_fragment", wordsList);
        }
        return animalsAlphabetListFragment;
    }


    @Override
    public void onSelectWord(Word word, int position) {
        currentSelectedWordPosition = position;

        if (word.isLocked()) {
            // The package is fetched for any locked word but only used for billing.
            GamePackage gamePack = DataBaseTools.PackageTools.getPackageById(this, word.getPkgId());
            if (playGameWithAd) {
                if (GamePackageManager.isFreePlay(this)) {
                    startGame(position);
                }
                else
                    requestTapsellAd();
            } else {
                startBillingActivity(gamePack);
                killProcess();
            }
        } else
            startGame(position);
    }

    void startGame(int position) {
        stopSound("");
        Intent puzzle = new Intent(this, AnimalsAlphabetGameActivity.class);
        puzzle.putExtra("selected_word_index_key", position);
        // The same list goes to the game, so the position refers to the word the fragment showed.
        puzzle.putExtra("word_list_key", wordsList);
        startActivity(puzzle);
    }
}
