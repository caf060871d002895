/*
 * Runs the number balloon game in a full-screen container with a red background, driving a single
 * NumberBalloonFragment from the base class's current word. onCreate caches the fragment, which is
 * created with a null argument. Each navigation handler rebuilds the fragment with
 * getCurrentSelectedWord. Repeat rebuilds without calling the base handler, while next and
 * previous call it first.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.ui.fragment.NumberBalloonFragment;

public class NumberBalloonGameActivity extends GameActivity {
    NumberBalloonFragment numberBalloonFragment;
    ColorItems selectedColorItem;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.NUMBERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedColorItem = ColorItems.BALLOON;
        // set frame layout full screen and add main content view as child.
        createFullScreenFrameLayout(R.id.number_balloon_activity);
        // The container is looked up only after createFullScreenFrameLayout has set up the view
        // with this id.
        findViewById(R.id.number_balloon_activity).setBackgroundColor(Color.RED);
        numberBalloonFragment = getNumberBalloonFragment();

    }

    @Override
    public void onHomeClick(String fragmentTag) {
        super.onHomeClick(fragmentTag);

    }

    @Override
    public void onRepeatClick(String fragmentTag) {
        numberBalloonFragment.build(getCurrentSelectedWord());
    }

    @Override
    public void onNextClick(String fragmentTag) {
        // The base handler runs before build, so the fragment is rebuilt with whatever word is
        // selected once the base class has handled the click.
        super.onNextClick(fragmentTag);
        numberBalloonFragment.build(getCurrentSelectedWord());
    }

    @Override
    public void onPreviousClick(String fragmentTag) {
        super.onPreviousClick(fragmentTag);
        numberBalloonFragment.build(getCurrentSelectedWord());
    }

    @Override
    public GameScore onSolved(String fragmentTag, int pointerCount) {
        return super.onSolved(fragmentTag, pointerCount);
    }

    public NumberBalloonFragment getNumberBalloonFragment() {
        // Fetched once and cached, so every handler works on the instance created in onCreate.
        if (numberBalloonFragment == null) {
            numberBalloonFragment = (NumberBalloonFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.number_balloon_activity, NumberBalloonFragment.class, "color_fragment_tag", null);
        }
        return numberBalloonFragment;
    }
}
