/*
 * Hosts the fragment that lists the body games and starts the game the user picks. Each choice
 * reloads the body words and takes the package's lock state from the first word. The game then
 * starts directly, or a rewarded ad is requested, or billing is opened and this screen closes. The
 * ad or billing choice comes from a flag in the launching intent, which is also passed on to the
 * alphabet and cart games. When an ad finishes, onRewardedAdCompleted starts the game stored at
 * selection time.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.BodyGames;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.fragment.BodyListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class BodyListActivity extends BaseGameActivity implements BodyListFragment.OnSelectBodyGamesListener {

    BodyListFragment bodyListFragment;

    BodyGames mBodyGames;

    /**
     * The lock state of the first word stands for the whole package.
     */
    boolean packageIsLocked;

    /**
     * Read from the "advertisement_key" extra; Bundle.getBoolean returns false when the key is
     * absent.
     */
    boolean playGameWithAd=false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.BODY;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        // mBodyGames is set in onSelectBodyGame before any ad is requested, so it names the game
        // the ad was for. Free play is reset only for the alphabet and cart games.
        switch (mBodyGames){
            case BODY_ALPHABET:
                startBodyAlphabetGame();
                GamePackageManager.resetFreePlay(this);
                break;
            case BODY_CART:
                startBodyCartGame();
                GamePackageManager.resetFreePlay(this);
                break;
            case BODY_LEARNING:
                startBodyLearningGame();
                break;
        }
        killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null && getIntent().getExtras()!=null){
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        }
        createFullScreenFrameLayout(R.id.body_list_activity_container);
        bodyListFragment = getBodyListFragment();
    }

    public BodyListFragment getBodyListFragment() {
        if (bodyListFragment == null) {
            bodyListFragment = (BodyListFragment) FragmentManagerHelper.findOrAddFragment(
                    this, R.id.body_list_activity_container, BodyListFragment.class, "body_list_fragment",
                    Integer.valueOf(1), wordsList);
        }
        return bodyListFragment;
    }

    @Override
    public void onSelectBodyGame(View selectedView, BodyGames games) {

        // Refills the inherited word list for the body category; the get(0) calls below need at
        // least one word and throw on an empty list.
        updateWordsListBySelectedCategory(GameCategories.BODY, "_id");

        packageIsLocked = wordsList.get(0).isLocked();
        GamePackage selectedPackage = DataBaseTools.PackageTools.getPackageById(this,wordsList.get(0).getPkgId());


        mBodyGames = games;

        // A locked alphabet game with ads enabled starts directly while free play is available,
        // otherwise it requests an ad. A locked learning game with ads enabled always requests an
        // ad. Without ads, either locked game opens billing and closes this screen. The cart game
        // always starts.
        switch (games) {
            case BODY_ALPHABET:
                if(packageIsLocked){
                    if(playGameWithAd){
                        if(GamePackageManager.isFreePlay(this)){
                            startBodyAlphabetGame();
                        }else {
                            requestTapsellAd();
                        }
                    }else{
                        startBillingActivity(selectedPackage);
                        killProcess();
                    }
                }else{
                    startBodyAlphabetGame();
                }
                break;
            case BODY_CART:
                    startBodyCartGame();
                break;
            case BODY_LEARNING:
                if(packageIsLocked){
                    if(playGameWithAd){
                        requestTapsellAd();
                    }else{
                        startBillingActivity(selectedPackage);
                        killProcess();
                    }
                }else{
                    startBodyLearningGame();
                }
                break;
        }
    }

    void startBodyAlphabetGame(){
        Intent intent = new Intent(this, BodyAlphabetActivity.class);
        intent.putExtra("selected_word_index_key", 1);
        intent.putExtra("word_list_key", wordsList);
        intent.putExtra("advertisement_key", playGameWithAd);
        startActivity(intent);
    }

    void startBodyCartGame(){
        Intent intent = new Intent(this, BodyCartTypeListActivity.class);
        intent.putExtra("selected_word_index_key", 1);
        intent.putExtra("word_list_key", wordsList);
        intent.putExtra("advertisement_key", playGameWithAd);
        startActivity(intent);
    }

    void startBodyLearningGame(){
        // No extras are passed; the learning screen queries its own words.
        Intent intent = new Intent(this, BodyLearningActivity.class);
        startActivity(intent);
    }
}
