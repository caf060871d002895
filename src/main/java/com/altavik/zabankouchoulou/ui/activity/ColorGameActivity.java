/*
 * Hosts the colours game screen. onCreate reads the colour item chosen on the list screen from the
 * launching intent and places one ColorFragment in a full-screen container. After each navigation
 * tap, that fragment is rebuilt with whatever word the base GameActivity now reports as selected.
 * The base class handles the move in onNextClick and onPreviousClick, so each rebuild has to
 * follow the super call.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.ColorFragment;

public class ColorGameActivity extends GameActivity {

    /**
     * Set once in onCreate from the SELECTED_COLOR_ITEM_KEY extra; null when the intent carries no
     * such extra.
     */
    ColorItems selectedColorItem;
    ColorFragment colorFragment;


    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.COLORS;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be read before getColorFragment runs, because the fragment is created with this
        // item as one of its arguments.
        this.selectedColorItem = (ColorItems)getIntent().getSerializableExtra(
                ColorListActivity.SELECTED_COLOR_ITEM_KEY
        );

        createFullScreenFrameLayout(R.id.color_activity_container);
        colorFragment = getColorFragment();

    }

    @Override
    public void onHomeClick(String soundPath) {
        super.onHomeClick(soundPath);
    }

    @Override
    public void onRepeatClick(String soundPath) {
        // Rebuilds with the current word without calling super, so the base repeat handling is not
        // run here.
        this.colorFragment.build(getCurrentSelectedWord());
    }

    @Override
    public void onNextClick(String soundPath) {
        super.onNextClick(soundPath);
        this.colorFragment.build(getCurrentSelectedWord());
    }

    @Override
    public void onPreviousClick(String soundPath) {
        super.onPreviousClick(soundPath);
        this.colorFragment.build(getCurrentSelectedWord());
    }

    @Override
    public GameScore onSolved(String soundPath, int resultCode) {

        return super.onSolved(soundPath,resultCode);
    }


    public ColorFragment getColorFragment(){

        // Builds the fragment only on the first call and returns the cached field afterwards.
        if(colorFragment==null){

            colorFragment = (ColorFragment)FragmentManagerHelper.findOrAddFragment(
                    this,
                    R.id.color_activity_container,
                    ColorFragment.class,
                    "color_fragment_tag",
                    getCurrentSelectedWord(),
                    this.selectedColorItem
            );
        }

        return colorFragment;
    }






}
