/*
 * Lists ANIMALS_PUZZLE words and opens PuzzleActivity for the one chosen. Unlocked words start at
 * once. A locked word in ad mode starts if GamePackageManager reports free play, and otherwise
 * requests a rewarded ad; on completion the game starts at the remembered position, free play is
 * reset and killProcess runs. Outside ad mode, a locked word opens billing for its package.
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
import com.altavik.zabankouchoulou.ui.fragment.AnimalFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class AnimalActivity extends BaseGameActivity implements AnimalFragment.OnSelectWordListenerAnimalFragment {

    AnimalFragment animalFragment;

    /**
     * Saved on every selection so that onRewardedAdCompleted, which gets no position, can start
     * the word that triggered the ad.
     */
    int currentSelectedWordPosition = 0;
    boolean playGameWithAd = false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.ANIMALS_PUZZLE;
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
        if (getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        createFullScreenFrameLayout(R.id.animal_activity_container);
        // Loads wordsList before the fragment is created, because the fragment receives that list.
        updateWordsListBySelectedCategory(GameCategories.ANIMALS_PUZZLE, null);

        animalFragment = getAnimalFragment();
    }

    public AnimalFragment getAnimalFragment() {
        if (animalFragment == null) {
            animalFragment = (AnimalFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.animal_activity_container, AnimalFragment.class, "animal_fragment", wordsList);
        }
        return animalFragment;
    }

    @Override
    public void onSelectWord(Word word, int position) {
        currentSelectedWordPosition = position;
        if (word.isLocked()) {
            // Looked up for every locked word, but used only in purchase mode.
            GamePackage gamePack = DataBaseTools.PackageTools.getPackageById(this, word.getPkgId());
            if (playGameWithAd) {
                if (GamePackageManager.isFreePlay(this))
                    startGame(position);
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
        Intent puzzle = new Intent(this, PuzzleActivity.class);
        puzzle.putExtra("selected_word_index_key", position);
        puzzle.putExtra("word_list_key", wordsList);
        // Only the index and list are passed; the ad flag is not forwarded to PuzzleActivity.
        startActivity(puzzle);
    }
}
