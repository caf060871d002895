/*
 * Image button that plays a repeating pulse, swapping between a coin image and a gift image, with
 * a pause between cycles. startGiftAnimation builds the animator and keeps it in mGiftAnimator,
 * cancelling any earlier one. The attach and detach callbacks stop the loop while the view is off
 * screen and build a fresh one when it returns, if one had been started before.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;

import com.altavik.game.util.BackgroundHelper;

public class Gift extends ImageButton {

    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_DISCOUNT_BUTTON_IMAGE_1 = "navigation/coin100.png";
    static final String NAME_OF_DISCOUNT_BUTTON_IMAGE_2 = "navigation/gift.png";
    private static final long DISCOUNT_BUTTON_ANIMATION_DURATION = 750;
    private static final long DISCOUNT_BUTTON_DELAY = 5000;

    Context mContext;
    /**
     * Latest animator. It is null until startGiftAnimation is first called, which is what
     * onAttachedToWindow checks.
     */
    private ObjectAnimator mGiftAnimator;

    public Gift(Context context) {
        super(context);
        this.mContext = context;
        BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_DISCOUNT_BUTTON_IMAGE_1);
    }

    // starts the pulsing animation that swaps the coin and gift images, restarting after a delay
    public void startGiftAnimation() {
        // creating property
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
        // creating global animation
        final ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        // starting animation
        animation.setDuration(DISCOUNT_BUTTON_ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        // Four repeats give five 750 ms pulses per cycle; with a swap on each repeat, the images
        // run gift, coin, gift, coin, gift.
        animation.setRepeatCount(4);
        // finding image drawables
        animation.addListener(new Animator.AnimatorListener() {

            Drawable discountButtonBackground1 = BackgroundHelper.getDrawableFromAssets(
                    mContext,
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_DISCOUNT_BUTTON_IMAGE_1);
            Drawable discountButtonBackground2 = BackgroundHelper.getDrawableFromAssets(
                    mContext,
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_DISCOUNT_BUTTON_IMAGE_2);
            boolean iconFlag = false;
            // Set by onAnimationCancel. It is needed because cancel() is followed by
            // onAnimationEnd, which would otherwise start the cycle again.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                iconFlag = false;
                BackgroundHelper.setViewBackground(Gift.this, discountButtonBackground2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the cycle after the pause, so the loop never ends by itself. After
                // cancel() the cycle is not restarted.
                if (cancelled)
                    return;
                // Restarts the same animator, so from the second cycle on each start waits 5 s,
                // and onAnimationStart resets iconFlag so the swaps keep the same order.
                animation.setStartDelay(DISCOUNT_BUTTON_DELAY);
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (iconFlag)
                    BackgroundHelper.setViewBackground(Gift.this, discountButtonBackground2);
                else
                    BackgroundHelper.setViewBackground(Gift.this, discountButtonBackground1);
                iconFlag = !iconFlag;
            }
        });
        // Cancelling first keeps a single loop running; the old listener marks itself cancelled
        // and does not restart.
        if (mGiftAnimator != null)
            mGiftAnimator.cancel();
        mGiftAnimator = animation;
        animation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a loop that existed and was cancelled by a detach. Its listener is marked
        // cancelled, so a new animator and listener are built.
        if (mGiftAnimator != null && !mGiftAnimator.isStarted())
            startGiftAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGiftAnimator != null)
            mGiftAnimator.cancel();
        super.onDetachedFromWindow();
    }

}
