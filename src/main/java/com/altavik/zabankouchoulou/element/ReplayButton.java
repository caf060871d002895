package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.util.BackgroundHelper;

/**
 * Replay button that grows while pressed and returns to normal size on release.
 */
public class ReplayButton extends ImageButton {

    final String ADDRESS_OF_RESOURCES = "game/global/navigation/";
    final String NAME_OF_REPLAY_IMAGE = "restart.png";

    public ReplayButton(Context context) {
        super(context);
        BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_REPLAY_IMAGE);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeSizeWithAnimation(1.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                        changeSizeWithAnimation(1f);
                        break;
                }
                // Returning false lets the view's own click handling still run.
                return false;
            }
        });
    }

    private void changeSizeWithAnimation(float scale) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, scale);
        ObjectAnimator finalAnimation = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        finalAnimation.setDuration(100);
        finalAnimation.start();
    }

    /**
     * width and height are the button's own size; all four margins are width / 5, as the home
     * button it faces across the top.
     */
    public void build(int width, int height, int gravity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = gravity;

        int margin = width / 5;
        layoutParams.setMargins(margin, margin, margin, margin);
        setLayoutParams(layoutParams);
    }

}
