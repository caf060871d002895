/*
 * A coin-shaped score badge. build sizes the frame, sets the coin image as background and adds a
 * centred text view for the number, which setScore and setScoreWithAnimation then update. build
 * must run before setScore, which writes to that text view directly, while the animated setter
 * just returns if build has not run.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.FontUtils;

public class Coin extends FrameLayout {

    static final String ADDRESS_OF_GLOBAL_IMAGES ="game/global/";
    static final String NAME_OF_BACKGROUND_IMAGE = "coin/coin.png";
    static final int TEXT_COLOR = Color.BLACK;

    TextView scoreTextView;
    Context mContext;

    public Coin(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * The score text spans the full width and half the height, centred. Its font size is width /
     * 3, so a 90 px coin gets 30.
     */
    public void build (int width,int height){
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setMargins(0,0,0,0);
       Coin.this.setLayoutParams(layoutParams);
       BackgroundHelper.setBackgroundFromAssets(Coin.this,ADDRESS_OF_GLOBAL_IMAGES+NAME_OF_BACKGROUND_IMAGE);
        // The same variable is reused for the child's parameters after the frame's own have been
        // applied.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,height/2);
        layoutParams.setMargins(0,0,0,0);
        layoutParams.gravity = Gravity.CENTER;
        scoreTextView = new TextView(mContext);
        scoreTextView.setLayoutParams(layoutParams);
        scoreTextView.setGravity(Gravity.CENTER);
        scoreTextView.setTextColor(TEXT_COLOR);
        FontUtils.setViewFont(mContext,scoreTextView, Font.YEKAN,width/3);
        addView(scoreTextView);

    }

    public void setScore(int gameScore){
        scoreTextView.setText(String.valueOf(gameScore));
    }


    /**
     * Shrinks the number to nothing in half the time, swaps the text, then grows it back in the
     * other half. 600 ms gives 300 ms per phase; by integer division an odd 601 also gives 300.
     */
    public void setScoreWithAnimation(final int newGameScore, int timeOfAnimations) {
        final int duration = timeOfAnimations/2;
        if(scoreTextView == null)
            return;

        final PropertyValuesHolder pvhDisappearX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        final PropertyValuesHolder pvhDisappearY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator decreaseScale = ObjectAnimator.ofPropertyValuesHolder(scoreTextView, pvhDisappearX, pvhDisappearY);
        decreaseScale.setDuration(duration);
        final PropertyValuesHolder pvhAppearX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        final PropertyValuesHolder pvhAppearY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        final ObjectAnimator increaseScale = ObjectAnimator.ofPropertyValuesHolder(scoreTextView, pvhAppearX, pvhAppearY);
        increaseScale.setDuration(duration);
        decreaseScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scoreTextView.setText(String.valueOf(newGameScore));
                increaseScale.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        decreaseScale.start();
    }


}
