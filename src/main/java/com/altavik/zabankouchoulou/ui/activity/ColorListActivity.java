/*
 * Lists the colour words and launches ColorGameActivity for the tapped one. onCreate loads the
 * COLORS word list through the base class before creating the list fragment, because the fragment
 * receives wordsList as an argument. Tapping an unlocked word starts the game directly. Tapping a
 * locked word either plays it free, asks for a rewarded ad or opens billing for its package,
 * depending on the advertisement_key extra. The colour item picked in the fragment is kept here
 * and forwarded to the game.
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
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.ColorListFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class ColorListActivity extends BaseGameActivity implements OnSelectWordListener, ColorListFragment.OnChangeColorItemListener {

    ColorListFragment colorListFragment;

    /**
     * Stays BALLOON until the fragment reports a choice through onChangeColorItem.
     */
    ColorItems selectedColorItem  = ColorItems.BALLOON ;

    /**
     * Saved on every tap so that onRewardedAdCompleted can start the word whose locked tap asked
     * for the ad.
     */
    int currentSelectedWordPosition = 0;

    /**
     * Taken only from the advertisement_key extra; stays false when the intent has no extras.
     */
    boolean playGameWithAd = false;

    public static final String SELECTED_COLOR_ITEM_KEY = "color_item_key";


    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.COLORS;
    }



    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        // Starts the word stored in currentSelectedWordPosition first, then calls resetFreePlay
        // and killProcess in that order.
        startGame(currentSelectedWordPosition);
        GamePackageManager.resetFreePlay(this);
        killProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent()!=null && getIntent().getExtras()!=null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");

        createFullScreenFrameLayout(R.id.color_list_activity_container);

        // Must run before getColorListFragment, which passes wordsList into the new fragment.
        updateWordsListBySelectedCategory(GameCategories.COLORS,"_id");
        colorListFragment = getColorListFragment();

    }


    public ColorListFragment getColorListFragment(){

        if(colorListFragment==null){

            colorListFragment = (ColorListFragment)FragmentManagerHelper.findOrAddFragment(
                    this,
                    R.id.color_list_activity_container,
                    ColorListFragment.class,
                    "color_list_fragment",
                    1,
                    wordsList
            );
        }

        return colorListFragment;
    }


    @Override
    public void onChangeColorItem(ColorItems selectedColorItem) {
        this.selectedColorItem = selectedColorItem;
    }

    @Override
    public void onSelectWord(AdapterView<?> adapterView, View v, int position, long id, Word word) {

        this.currentSelectedWordPosition = position;

        if(word.isLocked()){
            // Looked up before the ad branch but only used when billing is started.
            GamePackage pkg = DataBaseTools.PackageTools.getPackageById(this,word.getPkgId());

            // In ad mode a locked word never reaches billing. The game starts when isFreePlay is
            // true; otherwise an ad is requested and the start waits for onRewardedAdCompleted.
            if(playGameWithAd){
                if(GamePackageManager.isFreePlay(this)){
                    startGame(position);
                    return;
                }else{
                    requestTapsellAd();
                    return;
                }
            }

            startBillingActivity(pkg);
            killProcess();
            return;
        }

        startGame(position);

    }

    void startGame(int position){

        stopSound("");
        // Sends the index, the full word list and the colour item; ColorGameActivity reads the
        // item back under SELECTED_COLOR_ITEM_KEY.
        Intent intent = new Intent(this, ColorGameActivity.class);
        intent.putExtra("selected_word_index_key",position);
        intent.putExtra("word_list_key", wordsList);
        intent.putExtra(SELECTED_COLOR_ITEM_KEY,this.selectedColorItem);
        startActivity(intent);
    }
}
