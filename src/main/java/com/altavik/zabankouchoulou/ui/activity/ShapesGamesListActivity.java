package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.enumeration.ShapesGames;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.fragment.ShapesGamesListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

/***
 * activity which shows list of shapes games available to play.
 */
public class ShapesGamesListActivity extends BaseGameActivity implements ShapesGamesListFragment.OnSelectShapesGamesListener {
    boolean packageIsLocked;    // indicate if shapes package is locked or not.
    ShapesGamesListFragment shapesGamesListFragment;
    Class gameClass = null; // class of game which user selected from shapes game list.
    boolean playGameWithAd = false; // indicate if game must be play with user watching advertisement.


    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.SHAPES;
    }


    /**
     * The ad is requested only after onSelectShapesGame has set gameClass, so the chosen game
     * starts here. Free play is then reset and this list is closed.
     */
    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        if (gameClass != null) {
            startGame(gameClass);
        }
        GamePackageManager.resetFreePlay(this);
        killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, playGameWithAd stays false and locked games go to billing.
        if (getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        createFullScreenFrameLayout(R.id.shapes_game_list_activity_container);        //create our app base layout
        updateWordsListBySelectedCategory(GameCategories.SHAPES, "_id");
        shapesGamesListFragment = getShapeListFragment();
    }


    /***
     * @return fragment which will show shapes game list.
     */
    public ShapesGamesListFragment getShapeListFragment() {
        if (shapesGamesListFragment == null) {
            shapesGamesListFragment = (ShapesGamesListFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.shapes_game_list_activity_container, ShapesGamesListFragment.class, "shapes_list_fragment", 1, wordsList);
        }
        return shapesGamesListFragment;
    }

    @Override
    public void onSelectShapesGame(View clickedView, ShapesGames clickedShapesGames) { // this method invoke when user clicked one shapes game item
        // A value with no case leaves gameClass as it was, which is null before the first
        // selection.
        switch (clickedShapesGames) { // select corresponding activity class of selected shapes game.
            case SHAPES_LEARNING:
                gameClass = ShapeLearningActivity.class;
                break;
            case SHAPES_FINDING:
                gameClass = ShapeFindingActivity.class;
                break;
            case SHAPE_FINDING_MATCH:
                gameClass = ShapeFindingMatchActivity.class;
                break;
            case SHAPE_CARDS:
                gameClass = ShapeCardsActivity.class;
                break;
            case SHAPE_SHADOW:
                gameClass = ShapeShadowActivity.class;
                break;
            case SHAPE_DRAWING:
                gameClass = ShapeDrawingActivity.class;
                break;
        }
        /***check to see about locked situation
         * if shapes game clicked is first shapes game then just play it. Theoretically it is allowed to play only
         * first shapes game in package to represent package features.
         */
        if (clickedShapesGames == ShapesGames.SHAPES_LEARNING) {
            // The learning game always starts without a lock check, with the list reloaded using 0
            // instead of 1.
            updateWordsListBySelectedCategory(GameCategories.SHAPES, 0, "_id");
            startGame(gameClass);
            return;
        }
        if (gameClass != null) { // for any other shapes game, we update the words list again.
            updateWordsListBySelectedCategory(GameCategories.SHAPES, 1, "_id");
            // The lock state is read from the first word only; an empty list would throw
            // IndexOutOfBoundsException here.
            packageIsLocked = wordsList.get(0).isLocked();
            if (packageIsLocked) { // check if shapes package is locked.
                // The package is looked up by the first word's package id.
                GamePackage corresponding = DataBaseTools.PackageTools.getPackageById(this, wordsList.get(0).getPkgId());
                if (playGameWithAd) { // play for free if allowed, otherwise request a rewarded advertisement.
                    // With free play the game starts at once; otherwise it starts from
                    // onRewardedAdCompleted after the ad.
                    if (GamePackageManager.isFreePlay(this)) {
                        startGame(gameClass);
                    } else
                        requestTapsellAd();
                } else { // shapes package is locked so we gonna show our billing activity to let user buy.
                    // The list activity is closed after billing opens.
                    startBillingActivity(corresponding);
                    killProcess();
                }
            } else { // shapes package is not locked so we just play selected shapes game.
                startGame(gameClass);
            }
        }
    }

    /***
     * start shapes game.
     *
     * @param activity class of shapes games user selected.
     */
    void startGame(Class activity) {
        // Any playing sound is stopped before the game activity opens.
        stopSound("");
        Intent intent = new Intent(this, activity);
        // Index 1 is the second item of the list.
        intent.putExtra("selected_word_index_key", 1);  // select second item of shapes.
        intent.putExtra("word_list_key", wordsList);  // set word list as intent parameter.
        startActivity(intent);
    }
}
