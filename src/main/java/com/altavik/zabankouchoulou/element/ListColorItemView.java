/*
 * Builds a list tile whose background is a word's color image. The tile is sized to a given width,
 * with its height taken from the image's aspect ratio, and it gets a lock image on top when the
 * word is locked. build must be called first: it loads the drawable that getImageSideRatio reads,
 * and it installs the touch listener that grows the tile to 1.2 on press and returns it to 1.0 on
 * release or cancel. startSimpleBallonAnimation starts an endless drift-and-tilt loop kept in
 * swayAnimatorSet, which the window attach and detach callbacks restart and cancel.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import java.util.Random;

public class ListColorItemView extends FrameLayout {

    static final String ADDRESS_OF_RESOURCES = "game/";
    static final String COLOR_ITEMS_PREFIX = "";
    static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";

    Drawable imageDrawable;
    Word mWord;
    private ColorItems colorItem;
    private int colorItemWidth;
    private int colorItemHeight;
    /**
     * Gates the touch listener: when false, the press and release scale animations are skipped.
     */
    boolean isAnimatingOnTouch = true;
    /**
     * Set to true by startSimpleBallonAnimation; nothing in this class resets it.
     */
    boolean isAnimated = false;
    private boolean shouldContinueAnimation = true;
    private boolean isLocked=false;
    /**
     * Kept so the attach and detach callbacks can cancel and restart the endless sway loop; null
     * until startSimpleBallonAnimation runs.
     */
    private AnimatorSet swayAnimatorSet;

    public boolean isShouldContinueAnimation() {
        return shouldContinueAnimation;
    }

    public void setShouldContinueAnimation(boolean shouldContinueAnimation) {
        this.shouldContinueAnimation = shouldContinueAnimation;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isAnimatingOnTouch() {
        return isAnimatingOnTouch;
    }

    public void setIsAnimatingOnTouch(boolean isAnimatingOnTouch) {
        this.isAnimatingOnTouch = isAnimatingOnTouch;
    }

    public ListColorItemView(Context context) {
        super(context);

    }

    public void build(Word word, ColorItems colorItem, int itemWidth) {
        mWord = word;
        this.colorItem = colorItem;
        colorItemWidth = itemWidth;
        // The lock state is copied from the word at build time, and the overlay below is added
        // only from this value.
        isLocked=mWord.isLocked();
        imageDrawable=GamePackageManager.getColorWordDrawable(getContext(),mWord,colorItem);
        BackgroundHelper.setViewBackground(this, imageDrawable);
        // Height follows the drawable's aspect ratio, e.g. width 300 with a 600x800 image gives
        // ratio 0.75 and height 400.
        colorItemHeight = (int) (colorItemWidth / getImageSideRatio());
        setLayoutParams(new FrameLayout.LayoutParams(colorItemWidth, colorItemHeight));

        if (isLocked) {
            // Integer division runs first, so the lock is 7/20 of the tile width rounded down in
            // steps of seven: width 210 gives 10*7 = 70, not 73.5.
            int lockWidth=(colorItemWidth/20)*7;
            Drawable lockDrawable=BackgroundHelper.getDrawableFromAssets(getContext(),ADDRESS_OF_LOCK_IMAGES);
            int lockHeight= (int) (lockWidth/DisplayScreenUtils.getImageSideRatio(lockDrawable));
            // Centres the lock horizontally and puts its top a third of the width down, e.g. width
            // 210 gives x = 105 - 35 = 70 and y = 70.
            int lockX=(colorItemWidth/2)-(lockWidth/2);
            int lockY=colorItemWidth/3;
            ImageView lockImageView=new ImageView(getContext());
            lockImageView.setLayoutParams(new LayoutParams(lockWidth,lockHeight));
            lockImageView.setImageDrawable(lockDrawable);
            lockImageView.setX(lockX);
            lockImageView.setY(lockY);

            addView(lockImageView);

        }

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false here and below leaves the event unconsumed, so the view's own
                // onTouchEvent still runs.
                if (!isAnimatingOnTouch) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeSizeWithAnimation(1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel is handled like release so a tile whose gesture is taken away does
                    // not stay enlarged.
                    case MotionEvent.ACTION_CANCEL:
                        changeSizeWithAnimation(1.0f) ;
                        break;
                }

                return false;
            }
        });
    }



    /**
     * Shrinks the view to zero scale over 200 ms and, when that ends, grows it back to full size
     * over 200 ms. The second animator is started from the first one's end listener, so the two
     * run one after the other.
     */
    public void changeItemDrawable(final ColorItems colorItem, float xScale, float yScale) {
        PropertyValuesHolder pvhXScaleIn = null;
        PropertyValuesHolder pvhYScaleIn = null;
        PropertyValuesHolder pvhXScaleOut = null;
        PropertyValuesHolder pvhYScaleOut = null;

        pvhXScaleIn = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        pvhYScaleIn = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        pvhXScaleOut = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        pvhYScaleOut = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

        final ObjectAnimator scaleInAnimatorSet = ObjectAnimator.ofPropertyValuesHolder(this, pvhXScaleIn, pvhYScaleIn);
        scaleInAnimatorSet.setDuration(200);
        final ObjectAnimator scaleOutAnimatorSet = ObjectAnimator.ofPropertyValuesHolder(this, pvhXScaleOut, pvhYScaleOut);
        scaleOutAnimatorSet.setDuration(200);
        scaleInAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaleOutAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleInAnimatorSet.start();

    }

    /**
     * Both axes start from the current scale, so with a target of 1.0 the view shrinks back to 1.
     */
    private void changeSizeWithAnimation(float targetScale) {
        PropertyValuesHolder pvhXScale = null;
        PropertyValuesHolder pvhYScale = null;

        pvhXScale = PropertyValuesHolder.ofFloat("scaleX", getScaleX(), targetScale);
        pvhYScale = PropertyValuesHolder.ofFloat("scaleY", getScaleY(), targetScale);

        ObjectAnimator scaleAnimatorSet = ObjectAnimator.ofPropertyValuesHolder(this, pvhXScale, pvhYScale);
        scaleAnimatorSet.setDuration(200);
        scaleAnimatorSet.setInterpolator(new BounceInterpolator());
        scaleAnimatorSet.start();
    }

    /**
     * Width over height of the drawable's intrinsic size, e.g. 600x800 gives 0.75; returns 0 when
     * no drawable has been loaded.
     */
    public float getImageSideRatio() {
        if (imageDrawable != null)
            return (float) imageDrawable.getIntrinsicWidth() / (float) imageDrawable.getIntrinsicHeight();
        else
            return 0.0f;
    }

    public void startSimpleBallonAnimation() {

        isAnimated = true;

        // Each call picks its own random direction, period and delay, so tiles started together
        // fall out of step.
        Random rand = new Random();
        int randomNum = rand.nextInt();
        int direction;
        // nextInt can be negative, which makes an odd remainder -1 instead of 1. Only an exact 0
        // picks direction 1, and every odd value picks -1.
        if ((randomNum % 2) == 0) {
            direction = 1;
        } else {
            direction = -1;
        }

        final int amp = 5;
        // The period falls in 4000–5999 ms and the start delay in 1500–3499 ms.
        final int randomDuration = rand.nextInt(2000) + 4000;
        final int randomStartDelay = rand.nextInt(2000) + 1500;

        // Positions are read now, so the loop oscillates around where the view sits at this call.
        // X moves 5 pixels one way then the other, Y moves 5 down then 5 up, and each ends back at
        // the start.
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("X", getX(), getX() + (amp * direction), getX() - (amp * direction), getX());
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("Y", getY(), getY() + amp, getY() - amp, getY());

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, valuesHolderX, valuesHolderY);
        objectAnimator.setDuration(randomDuration);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, amp * direction, -amp * direction, 0);
        // Half the drift period, so the ±5 degree tilt completes two cycles for each drift cycle.
        rotateAnimator.setDuration(randomDuration / 2);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).with(rotateAnimator);
        animatorSet.setStartDelay(randomStartDelay);

        swayAnimatorSet = animatorSet;
        animatorSet.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A set cancelled on detach is no longer started, so reattaching the view starts the sway
        // again, start delay included.
        if (swayAnimatorSet != null && !swayAnimatorSet.isStarted()) {
            swayAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before the view leaves the window stops the endless animators from running on
        // a detached view.
        if (swayAnimatorSet != null) {
            swayAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

}
