/*
 * Shows the list of number games and starts the activity for the one chosen. onCreate loads the
 * inherited wordsList for the NUMBERS category before adding the list fragment, which receives
 * that list. Song, counting and equality open their activities without extras. The balloon entry
 * first scans the NUMBERS packages and then either launches NumberBalloonGameActivity with the
 * word list or opens billing.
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
import com.altavik.zabankouchoulou.enumeration.NumberGames;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.fragment.NumberGamesListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;

public class NumberGamesListActivity extends BaseGameActivity
        implements NumberGamesListFragment.OnSelectNumberGamesListener {
    NumberGamesListFragment numberGamesListFragment;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.NUMBERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.number_games_list_activity_container);
        // Must run before getNumberListFragment, which passes wordsList to the fragment.
        updateWordsListBySelectedCategory(GameCategories.NUMBERS, BaseColumns._ID);
        numberGamesListFragment = getNumberListFragment();

    }

    public NumberGamesListFragment getNumberListFragment() {
        if (numberGamesListFragment == null) {
            // Cached in the field after the first lookup, so onCreate and any later caller share
            // one fragment.
            numberGamesListFragment = (NumberGamesListFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.number_games_list_activity_container, NumberGamesListFragment.class, "number_list_fragment", 1, wordsList);

        }
        return numberGamesListFragment;

    }

    @Override
    public void onSelectNumberGame(View view, NumberGames item) {
        // NUMBER_SONG, NUMBER_COUNTING and NUMBER_EQUALITY only start their activity; any value
        // not listed falls to default and does nothing.
        switch (item) {
            case NUMBER_SONG:
                startActivity(new Intent(this, NumbersSongActivity.class));
                break;
            case NUMBER_COUNTING:
                startActivity(new Intent(this, NumbersCountingActivity.class));
                break;
            case NUMBER_BALLOON:

                boolean hasBoughtPaidPackage=false;
                GamePackage gp=null;
                // Checks every NUMBERS package with a non-zero price. When several are bought, gp
                // ends up holding the last one in the returned order.
                for (GamePackage p : DataBaseTools.PackageTools.getGamePackageByGameCategory(this, GameCategories.NUMBERS)) {
                    if(p.getPrice()!=0&&p.isBought()){
                        hasBoughtPaidPackage=true;
                        gp=p;
                    }

                }
                if(!hasBoughtPaidPackage) {
                    stopSound("");
                    Intent intent = new Intent(NumberGamesListActivity.this, NumberBalloonGameActivity.class);

                    // The balloon game starts at word index 1 and receives the full NUMBERS word
                    // list loaded in onCreate.
                    intent.putExtra("selected_word_index_key", 1);
                    intent.putExtra("word_list_key", wordsList);
                    startActivity(intent);
                }else {
                    startBillingActivity(gp);
                    killProcess();
                }
                break;
            case NUMBER_EQUALITY:
                startActivity(new Intent(this, NumbersEqualityActivity.class));
                break;
            default:
                break;
        }

    }

}
