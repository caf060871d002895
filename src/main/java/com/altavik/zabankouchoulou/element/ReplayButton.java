package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.widget.FrameLayout;

import com.altavik.game.util.BackgroundHelper;

/**
 * Replay button: the help button's press animation with the replay picture.
 */
public class ReplayButton extends HelpButton {

    final String NAME_OF_REPLAY_IMAGE = "restart.png";

    public ReplayButton(Context context) {
        super(context);
        BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_REPLAY_IMAGE);
    }

    /**
     * width and height are the button's own size; all four margins are width / 5, as the home
     * button it faces across the top.
     */
    @Override
    public void build(int width, int height, int gravity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = gravity;

        int margin = width / 5;
        layoutParams.setMargins(margin, margin, margin, margin);
        setLayoutParams(layoutParams);
    }

}
