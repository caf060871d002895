/*
 * Help image button that grows to 1.2 times its size while pressed and shrinks back on release or
 * cancel, using short scale animations. build sets its size, gravity and margins for a FrameLayout
 * parent.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.util.BackgroundHelper;

public class HelpButton extends ImageButton {

    final String ADDRESS_OF_RESOURCES = "game/global/navigation/";
    final String NAME_OF_BACK_IMAGE = "help.png";

    public HelpButton(Context context) {
        super(context);
        BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_BACK_IMAGE);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Other actions, such as ACTION_MOVE, do not change the scale.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // enlarge
                        changeSizeWithAnimation(1.2f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // restore size
                        changeSizeWithAnimation(1f);
                        break;
                }
                // Returning false leaves the touch to the button's own handling, so click
                // listeners still fire after the scale change.
                return false;
            }
        });
    }

    // function to change size of views with animation
    private void changeSizeWithAnimation(float scale) {
        // The start value is the current scale.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", getScaleX(), scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", getScaleY(), scale);
        // final animation
        ObjectAnimator finalAnimation = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        // Each change takes 100 ms; because it starts from the current scale, a release during the
        // enlargement shrinks from wherever the scale is instead of jumping.
        finalAnimation.setDuration(100);
        finalAnimation.start();
    }

    /**
     * The screenWidth and screenHeight arguments become the button's own width and height in
     * pixels. Each margin is an eighth of the width, for example 20 px for a 160 px button.
     */
    public void build(int screenWidth, int screenHeight, int backButtonGravity) {
        // building layout parameters for help button
        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        backButtonLayoutParams.gravity = backButtonGravity;

        int marginUpAndSide = screenWidth / 8;
        backButtonLayoutParams.setMargins(marginUpAndSide, marginUpAndSide, marginUpAndSide, marginUpAndSide);
        setLayoutParams(backButtonLayoutParams);
    }

}
