/*
 * An image view showing the picture for one game category. It loads "game/game_categories/planet_"
 * plus the category's getValue() plus ".png" from the assets. Pressing it starts a short wobble,
 * and getImageSideRatio gives the image's width-to-height ratio.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.enumeration.GameCategories;

public class Wagon extends ImageView {
    static final String ADDRESS_OF_GAME_CATEGORIES_IMAGES = "game/game_categories/";
    static final String WAGON_FIRST_PART_ADDRESS = "planet_";
    private static final String WAGONS_IMAGE_EXTENSION = ".png";
    Drawable imageDrawable;

    public Wagon(Context context, GameCategories wagonType) {
        super(context);

        Drawable wagonDrawable = BackgroundHelper.getDrawableFromAssets(context, ADDRESS_OF_GAME_CATEGORIES_IMAGES + WAGON_FIRST_PART_ADDRESS + wagonType.getValue() +
                WAGONS_IMAGE_EXTENSION);
        // Kept so that getImageSideRatio can read the intrinsic size later.
        imageDrawable = wagonDrawable;
        setImageDrawable(wagonDrawable);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only ACTION_DOWN starts the wobble; returning false lets the press go on
                        // to normal click handling.
                        startOnTouchDownAnimation();
                }
                return false;
            }
        });
    }

    /**
     * Width over height of the drawable's intrinsic size, so 300 x 200 gives 1.5; returns 0 when
     * imageDrawable is null.
     */
    public float getImageSideRatio(){

        if(imageDrawable!=null){
            return (float)imageDrawable.getIntrinsicWidth()/(float)imageDrawable.getIntrinsicHeight();
        }else {
            return 0;
        }


    }

    /**
     * Over 800 ms at a steady rate, the rotation swings +7, -5 and +3 degrees from the value read
     * from getRotationY(), then comes back to it.
     */
    public void startOnTouchDownAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", getRotationY(), getRotationY() + 7.0f, getRotationY() - 5.0f
                , getRotationY() + 3.0f, getRotationY());
        objectAnimator.setDuration(800);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

}
