package com.altavik.zabankouchoulou.element;

import android.content.Context;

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
}
