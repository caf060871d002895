/*
 * Runs the BODY game as a loop through wordsList and keeps the position in SharedPreferences
 * across launches. onCreate restores index before the fragment reads wordsList.get(index). Next
 * and previous wrap around the list and save the new index. In ad mode without free play, the
 * direction is stored in shouldIncreaseIndex and a rewarded ad is requested. onRewardedAdCompleted
 * then moves that way, rebuilds the game, restarts the looped background music and resets free
 * play. Each onResume calls loadTapsellAd(false).
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.BodyAlphabetFragment;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

public class BodyAlphabetActivity extends GameActivity {

    /**
     * Joined with ADDRESS_OF_WORD_GLOBAL_SOUNDS in playBackgroundSound to give
     * game/word_game/sounds/bg_music1.mp3 in assets.
     */
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";

    BodyAlphabetFragment bodyAlphabetFragment;

    boolean playGameWithAd = false;
    /**
     * Direction to move once a rewarded ad completes: true for next, false for previous.
     */
    boolean shouldIncreaseIndex = false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.BODY;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        // Both branches clear and rebuild after the move, so the fragment always shows the word at
        // the new index.
        if (shouldIncreaseIndex) {
            increaseWordListIndex();
            bodyAlphabetFragment.clearGame();
            bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
        } else {
            decreaseWordListIndex();
            bodyAlphabetFragment.clearGame();
            bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
        }
        playBackgroundSound();
        GamePackageManager.resetFreePlay(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTapsellAd(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        // The saved index has to be below the current list size, or the fragment lookup below
        // throws; wordsList is expected from super.onCreate, since no list is loaded here.
        index = SharedPreferencesTools.getBodyGameIndex(this);
        createFullScreenFrameLayout(R.id.body_alphabet_activity_container);
        bodyAlphabetFragment = getBodyAlphabetFragment();
    }

    public BodyAlphabetFragment getBodyAlphabetFragment() {
        if (bodyAlphabetFragment == null) {
            bodyAlphabetFragment = (BodyAlphabetFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.body_alphabet_activity_container, BodyAlphabetFragment.class, "body_alphabet_fragment", wordsList.get(index), index);
        }

        return bodyAlphabetFragment;
    }

    @Override
    protected void increaseWordListIndex() {
        if (wordsList == null)
            return;
        index++;
        if (index >= wordsList.size())
            index = 0;
        SharedPreferencesTools.saveBodyGameIndex(this, index);
    }

    @Override
    protected void decreaseWordListIndex() {
        if (wordsList == null)
            return;
        index--;
        if (index < 0)
            index = wordsList.size() - 1;

        SharedPreferencesTools.saveBodyGameIndex(this, index);
    }

    @Override
    public void onRepeatClick(String s) {
        bodyAlphabetFragment.clearGame();
        bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
    }

    @Override
    public void onNextClick(String s) {
        // Gating applies only in ad mode; without it, every move is free.
        if (playGameWithAd) {
            if (GamePackageManager.isFreePlay(this)) {
                increaseWordListIndex();
                bodyAlphabetFragment.clearGame();
                bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
                playBackgroundSound();
            } else {
                // The direction is set before the ad request so onRewardedAdCompleted can read it.
                shouldIncreaseIndex = true;
                requestTapsellAd();
            }
        } else {
            increaseWordListIndex();
            bodyAlphabetFragment.clearGame();
            bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
            playBackgroundSound();
        }
    }

    @Override
    public void onPreviousClick(String s) {
        if (playGameWithAd) {
            if (GamePackageManager.isFreePlay(this)) {
                decreaseWordListIndex();
                bodyAlphabetFragment.clearGame();
                bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
                playBackgroundSound();
            } else {
                shouldIncreaseIndex = false;
                requestTapsellAd();
            }
        } else {
            decreaseWordListIndex();
            bodyAlphabetFragment.clearGame();
            bodyAlphabetFragment.buildGame(getCurrentSelectedWord(), index);
            playBackgroundSound();
        }
    }

    @Override
    public GameScore onSolved(String wordName, int tryCount) {
        //WHEN SOLVED
        SharedPreferencesTools.saveBodyGameIndex(this, index);
        return super.onSolved(wordName, tryCount);
    }

    public void playBackgroundSound() {
        // Returns without playing when MediaPlayerHelper reports silent mode.
        if (MediaPlayerHelper.isSilent(this))
            return;
        // Played from assets in a loop under the "game_activity" tag.
        playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, "game_activity");
    }
}
