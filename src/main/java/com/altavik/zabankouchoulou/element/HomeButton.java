/*
 * Home image button with the same press feedback as the help button: 1.2 times scale on press,
 * back to 1 on release or cancel. It has no image until build is called. build picks the main or
 * games home image from HomeIcon and sets the size, gravity and margins for a FrameLayout parent.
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

public class HomeButton extends ImageButton {

    final String ADDRESS_OF_RESOURCES = "game/global/navigation/";
    final String NAME_OF_MAIN_HOME_IMAGE = "main_home.png";
    final String NAME_OF_GAME_HOME_IMAGE = "game_home.png";

    /**
     * Icon choice for build; getValue gives 0 for the main home image and 1 for the games home
     * image.
     */
    public enum HomeIcon {
        MAIN_HOME_ICON(0),
        GAMES_HOME_ICON(1);

        int value;

        HomeIcon(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public HomeButton(Context context) {
        super(context);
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
                // Returning false passes the touch on to the button's own handling, so clicks
                // still register.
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
        // A short 100 ms tween from the current scale, so a quick release reverses smoothly.
        finalAnimation.setDuration(100);
        finalAnimation.start();
    }

    public void build(int screenWidth, int screenHeight, int homeButtonGravity,
                      HomeIcon icon) {
        // Each of the two constants has a case, so every icon sets a background; icon must not be
        // null, since a switch on null throws.
        switch (icon) {
            case MAIN_HOME_ICON:
                BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_MAIN_HOME_IMAGE);
                break;
            case GAMES_HOME_ICON:
                BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_GAME_HOME_IMAGE);
                break;
        }
        // building layout parameters for home button
        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        backButtonLayoutParams.gravity = homeButtonGravity;

        // Each side gets a fifth of the width, for example 32 px for a 160 px button, which is
        // wider than the help button's eighth.
        int marginUpAndSide = screenWidth / 5;
        backButtonLayoutParams.setMargins(marginUpAndSide, marginUpAndSide, marginUpAndSide, marginUpAndSide);
        setLayoutParams(backButtonLayoutParams);
    }

}
