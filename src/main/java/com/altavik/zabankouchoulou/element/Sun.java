/*
 * Draws a sun as two centred asset images: a background and a smaller foreground scaled by a
 * factor. Only the background image is rotated. build must run before startAnimation, because the
 * rotation targets backgroundImageView, which build creates. startAnimation spins the background
 * one full turn every 17.5 s without end through a shared AnimatorSet, and endAnimation ends that
 * set if it is running.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;

public class Sun extends FrameLayout {
    private static final long TIME_OF_SCALE_CHANGE_FOREGROUND_IMAGE = 5000;
    private static final long TIME_OF_BACKGROUND_IMAGE_ROTATION = 17500;
    static final String ADDRESS_OF_IMAGES = "game/global/sun/images/";
    static final String NAME_OF_BACKGROUND_IMAGE = "sun_background.png";
    static final String NAME_OF_FOREGROUND_IMAGE = "sun_foreground.png";
    private ImageView backgroundImageView;
    private ImageView foregroundImageView;
    private Context mContext;
    /**
     * Created on the first startAnimation and reused by later calls and by endAnimation.
     */
    AnimatorSet animatorSet;

    public Sun(Context context) {
        super(context);
        mContext = context;
    }

    public void build(int sunWidth, int sunHeight, float scaleForForegroundImage) {
        buildMainLayout();
        buildImages(sunWidth, sunHeight, scaleForForegroundImage);
    }

    private void buildMainLayout() {
        // WRAP_CONTENT lets the frame take its size from the two image views added in buildImages.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
    }


    private void buildImages(int backgroundImageWidth, int backgroundImageHeight, float scaleForForegroundImage) {
        //********************************************************************back
        backgroundImageView = new ImageView(mContext);
        FrameLayout.LayoutParams backgroundParams = new LayoutParams(backgroundImageWidth, backgroundImageHeight);
        backgroundParams.gravity = Gravity.CENTER;
        backgroundImageView.setLayoutParams(backgroundParams);
        BackgroundHelper.setBackgroundFromAssets(backgroundImageView, ADDRESS_OF_IMAGES + NAME_OF_BACKGROUND_IMAGE);

        //********************************************************************front
        foregroundImageView = new ImageView(mContext);
        // The foreground is the background size times the factor, truncated to int: 200 x 150 with
        // 0.6 gives 120 x 90, centred over the background.
        FrameLayout.LayoutParams foregroundParams = new LayoutParams((int) ((float) backgroundImageWidth * scaleForForegroundImage),
                (int) ((float) backgroundImageHeight * scaleForForegroundImage));
        foregroundParams.gravity = Gravity.CENTER;
        foregroundImageView.setLayoutParams(foregroundParams);
        BackgroundHelper.setBackgroundFromAssets(foregroundImageView, ADDRESS_OF_IMAGES + NAME_OF_FOREGROUND_IMAGE);


        // Added in this order so the foreground is drawn above the background.
        this.addView(backgroundImageView);
        this.addView(foregroundImageView);
    }

    public void startAnimation() {
        ObjectAnimator backImageObjectAnimator = ObjectAnimator.ofFloat(backgroundImageView, "rotation", 0.0f, 360.0f);
        backImageObjectAnimator.setDuration(TIME_OF_BACKGROUND_IMAGE_ROTATION);
        backImageObjectAnimator.setRepeatMode(ObjectAnimator.INFINITE);
        backImageObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // A linear interpolator keeps the spin at a steady speed, so the step from 360 back to 0
        // at each repeat doesn't show.
        backImageObjectAnimator.setInterpolator(new LinearInterpolator());

        if (animatorSet == null)
            animatorSet = new AnimatorSet();

        // Each call puts a newly made rotation animator into the same set and starts it.
        animatorSet.play(backImageObjectAnimator);
        animatorSet.start();
    }

    public void endAnimation() {
        // Before the first startAnimation the set is null, and nothing happens; a set that is not
        // running is left alone.
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.end();
            }
        }
    }
}
