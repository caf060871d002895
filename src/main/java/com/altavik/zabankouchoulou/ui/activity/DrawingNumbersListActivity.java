/*
 * Shows the numbers-drawing word list and opens the drawing game for the chosen word. Locked words
 * go through either a free play, a rewarded ad or the billing screen. onCreate reads the ad flag
 * from the launching intent and fills wordsList with drawing words of the numbers type, sorted by
 * "_id". It then attaches the list fragment, which reports taps through onSelectWord and color
 * picks through onChangeColorItem. The tapped position is kept in a field so the game can still
 * start after an ad finishes.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.altavik.game.interfaces.OnSelectWordListener;
import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.DrawingGameType;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.DrawingNumbersListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class DrawingNumbersListActivity extends BaseGameActivity implements OnSelectWordListener, DrawingNumbersListFragment.OnChangeColorItemListener {

    DrawingNumbersListFragment drawingNumbersListFragment;
    /**
     * Starts as BALLOON and is replaced whenever the fragment reports a new color item.
     */
    ColorItems selectedColorItem = ColorItems.BALLOON;
    /**
     * Set by onSelectWord so that onRewardedAdCompleted, which receives no position, starts the
     * word that led to the ad.
     */
    int currentSelectedWordPosition = 0;
    /**
     * Taken from the "advertisement_key" extra. When true, locked words are played through a free
     * play or an ad instead of a purchase; with no extras it stays false.
     */
    boolean playGameWithAd = false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.DRAWING;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        // Starts the word stored by onSelectWord, so that position must be set before
        // requestTapsellAd is called.
        startGame(currentSelectedWordPosition);
        GamePackageManager.resetFreePlay(this);
        killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() can be null when the intent carries no extras, so both checks guard the
        // getBoolean call.
        if (getIntent() != null && getIntent().getExtras() != null) {
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        }
        createFullScreenFrameLayout(R.id.drawing_number_games_list_activity_container);
        // Must run before the fragment is created, because getDrawingNumbersList passes the
        // current wordsList to it.
        updateWordsListBySelectedCategory(GameCategories.DRAWING, DrawingGameType.NUMBERS.getValue(), "_id");

        drawingNumbersListFragment = getDrawingNumbersList();

    }


    public DrawingNumbersListFragment getDrawingNumbersList() {
        // Only the first call asks FragmentManagerHelper for the fragment by its tag; later calls
        // return the cached field.
        if (drawingNumbersListFragment == null)
            drawingNumbersListFragment = (DrawingNumbersListFragment) FragmentManagerHelper.findOrAddFragment(this, R.id.drawing_number_games_list_activity_container, DrawingNumbersListFragment.class, "drawing_numbers_list_fragment", 1, wordsList);
        return drawingNumbersListFragment;
    }

    @Override
    public void onChangeColorItem(ColorItems selectedColorItem) {
        this.selectedColorItem = selectedColorItem;
    }

    @Override
    public void onSelectWord(AdapterView<?> parent, View holderView, int position, long id, Word word) {
        currentSelectedWordPosition = position;
        // A locked word with ad play on starts at once when a free play is available; otherwise an
        // ad is requested and the game starts later in onRewardedAdCompleted. With ad play off,
        // the billing screen opens for the word's package, which is looked up in both branches but
        // used only here.
        if (word.isLocked()) {
            GamePackage pkg = DataBaseTools.PackageTools.getPackageById(this, word.getPkgId());

            if (playGameWithAd) {
                if (GamePackageManager.isFreePlay(this))
                    startGame(position);
                else
                    requestTapsellAd();
            } else {
                startBillingActivity(pkg);
                killProcess();
            }

        } else {
            startGame(position);
        }
    }

    /**
     * Passes the index into wordsList, the whole list and the ad flag, so the game screen gets the
     * same play mode as this list.
     */
    void startGame(final int position) {
        stopSound("");
        Intent intent = new Intent(DrawingNumbersListActivity.this, DrawingNumberActivity.class);
        intent.putExtra("selected_word_index_key", position);
        intent.putExtra("word_list_key", wordsList);
        intent.putExtra("advertisement_key", playGameWithAd);
        startActivity(intent);
    }

}
