package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.game.util.audio.SoundManager;

import java.util.ArrayList;

/**
 * The balloon game's numbers box: the numbers 1 to maxNumber in a row, faint until solved. The
 * current number is the first one not solved; an item carrying it solves it. Solving the last
 * one completes the game; after the winning animation a home button appears in the box.
 */
public class NumbersBox extends LinearLayout {

    static final String ADDRESS_OF_HOME_IMAGE = "game/global/navigation/game_home.png";
    static final String ADDRESS_OF_WINNING_SOUND = "game/numbers/win1.mp3";
    static final String WINNING_SOUND_KEY = "numbers_win";
    private static final float UNSOLVED_NUMBER_ALPHA = 0.3f;
    private static final float BOX_BORDER_RADIUS = 10F;
    private static final int SOLVE_ANIMATION_DURATION = 500;

    /**
     * Told with the number just solved: onGoToNextNumber while numbers are left, onGameCompleted
     * for the last one.
     */
    public interface GameProcessListener {
        void onGameCompleted(int currentNumber);

        void onGoToNextNumber(int currentNumber);
    }

    private final ArrayList<TextView> numberViews = new ArrayList<>();
    private int maxNumber;
    private int currentNumber = 1;
    private boolean isGameCompleted;
    private ImageView homeButton;
    private GameProcessListener gameProcessListener;
    private SoundManager soundManager;

    public NumbersBox(Context context) {
        super(context);
    }

    /**
     * (Re)builds the box from 1: every number unsolved, the home button hidden.
     */
    public void build(int height, int backgroundColor, int textColor, int maxNumber,
                      OnClickListener onHomeClickListener, GameProcessListener gameProcessListener) {
        this.maxNumber = maxNumber;
        this.gameProcessListener = gameProcessListener;
        currentNumber = 1;
        isGameCompleted = false;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setScaleX(1f);
        setScaleY(1f);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(UnitConverter.convertDpToPixel(getContext(), BOX_BORDER_RADIUS));
        shape.setStroke((int) UnitConverter.convertDpToPixel(getContext(), 2), textColor);
        setBackground(shape);

        removeAllViews();
        numberViews.clear();
        int padding = height / 10;
        setPadding(padding, 0, padding, 0);
        for (int number = 1; number <= maxNumber; number++) {
            TextView numberView = new TextView(getContext());
            numberView.setText(String.valueOf(number));
            numberView.setTextColor(textColor);
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.5f);
            numberView.setGravity(Gravity.CENTER);
            numberView.setPadding(padding / 2, 0, padding / 2, 0);
            numberView.setAlpha(UNSOLVED_NUMBER_ALPHA);
            addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
            numberViews.add(numberView);
        }

        homeButton = new ImageView(getContext());
        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_HOME_IMAGE);
        homeButton.setOnClickListener(onHomeClickListener);
        homeButton.setVisibility(GONE);
        LayoutParams homeParams = new LayoutParams(height - 2 * padding, height - 2 * padding);
        homeParams.leftMargin = padding;
        addView(homeButton, homeParams);

        if (soundManager == null) {
            soundManager = new SoundManager(getContext(), 1);
            soundManager.addSound(WINNING_SOUND_KEY, ADDRESS_OF_WINNING_SOUND);
        }
    }

    /**
     * The number asked for now; after the last one is solved it stays at that number.
     */
    public int getCurrentNumber() {
        return currentNumber;
    }

    public boolean isGameCompleted() {
        return isGameCompleted;
    }

    /**
     * Solves the current number, which the tapped item carries: it shows in the box, the box moves
     * on to the next number, and the listener is told. An item with another number, or a tap
     * after the game is completed, is ignored.
     */
    public void goToNextNumber(ColorItemView item) {
        if (isGameCompleted || !String.valueOf(currentNumber).equals(item.getLetter())) {
            return;
        }
        int solvedNumber = currentNumber;
        ObjectAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder(numberViews.get(solvedNumber - 1),
                PropertyValuesHolder.ofFloat("alpha", UNSOLVED_NUMBER_ALPHA, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f));
        showAnimator.setDuration(SOLVE_ANIMATION_DURATION);
        showAnimator.start();

        if (solvedNumber >= maxNumber) {
            isGameCompleted = true;
            if (gameProcessListener != null) {
                gameProcessListener.onGameCompleted(solvedNumber);
            }
        } else {
            currentNumber++;
            if (gameProcessListener != null) {
                gameProcessListener.onGoToNextNumber(solvedNumber);
            }
        }
    }

    /**
     * The box swells twice over the duration; when it ends the home button shows and the
     * listener is told.
     */
    public void startWinningAnimation(int duration, Animator.AnimatorListener animatorListener) {
        ObjectAnimator winningAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f, 1.2f, 1f));
        winningAnimator.setDuration(duration);
        winningAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                homeButton.setVisibility(VISIBLE);
            }
        });
        if (animatorListener != null) {
            winningAnimator.addListener(animatorListener);
        }
        winningAnimator.start();
    }

    /**
     * Plays the winning sound unless the game is muted.
     */
    public void playWinningSound() {
        if (soundManager != null && !MediaPlayerHelper.isSilent(getContext())) {
            soundManager.playSound(WINNING_SOUND_KEY);
        }
    }
}
