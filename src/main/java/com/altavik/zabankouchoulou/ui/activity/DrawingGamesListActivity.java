/*
 * Entry screen for the drawing games. It shows a DrawingGamesListFragment and, when the fragment
 * reports a chosen game type, opens the numbers or alphabet list screen. The advertisement flag
 * read from this screen's own intent is forwarded unchanged, so ad mode carries through the list
 * screens into the game screens.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.DrawingGameType;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.ui.fragment.DrawingGamesListFragment;

public class DrawingGamesListActivity  extends BaseGameActivity implements DrawingGamesListFragment.OnSelectNumberGamesListener {


    DrawingGamesListFragment drawingGameListFragment;

    /**
     * Set only when the intent has extras; it stays false otherwise.
     */
    boolean playGameWithAd = false;

    /**
     * Other screens read this same extra under the matching literal "advertisement_key".
     */
    public static final String ADVERTISEMENT_KEY = "advertisement_key";

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.DRAWING;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent()!=null && getIntent().getExtras()!=null)
            playGameWithAd = getIntent().getExtras().getBoolean(ADVERTISEMENT_KEY);

        createFullScreenFrameLayout(R.id.drawing_games_list_activity_container);
        // Loads the whole DRAWING category before the fragment is created with wordsList as an
        // argument.
        updateWordsListBySelectedCategory(GameCategories.DRAWING,"_id");
        drawingGameListFragment = getNumberListFragment();

    }


    public DrawingGamesListFragment getNumberListFragment(){

        // Creates the fragment only on the first call; later calls return the cached field.
        if(drawingGameListFragment ==null){

            drawingGameListFragment = (DrawingGamesListFragment)FragmentManagerHelper.findOrAddFragment(
                    this,
                    R.id.drawing_games_list_activity_container,
                    DrawingGamesListFragment.class,
                    "drawing_game_list_fragment",
                    1,
                    wordsList
            );
        }
        return drawingGameListFragment;
    }

    @Override
    public void onSelectNumberGame(View v, DrawingGameType gameType) {

        // Only NUMBERS and ALPHABAETS open a screen; any other type does nothing.
        switch (gameType){

            case NUMBERS:
                Intent drawingNumberListIntent = new Intent(this,  DrawingNumbersListActivity.class);
                drawingNumberListIntent.putExtra(ADVERTISEMENT_KEY,playGameWithAd);
                startActivity(drawingNumberListIntent);
                break;
            case ALPHABAETS:
                Intent drawingAlphabetsListIntent = new Intent(this,  DrawingAlphabetListActivity.class);
                drawingAlphabetsListIntent.putExtra(ADVERTISEMENT_KEY,playGameWithAd);
                startActivity(drawingAlphabetsListIntent);
                break;
            default:

                break;
        }
    }
}
