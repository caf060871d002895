package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.game.util.audio.SoundManager;

import java.util.ArrayList;

/**
 * The colour game's name box: the colour's name written on a box of that colour, its letters
 * faint until they are solved. When the last letter is shown the game completes; after the
 * winning animation a home button appears in the box.
 */
public class ColorNameBox extends LinearLayout {

    static final String ADDRESS_OF_HOME_IMAGE = "game/global/navigation/game_home.png";
    static final String ADDRESS_OF_WINNING_SOUND = "game/color_game/win.mp3";
    static final String WINNING_SOUND_KEY = "color_win";
    private static final float UNSOLVED_LETTER_ALPHA = 0.3f;
    private static final float BOX_BORDER_RADIUS = 10F;

    public interface GameCompleteListener {
        void gameCompleted();
    }

    private final ArrayList<TextView> letterViews = new ArrayList<>();
    private boolean[] solved = new boolean[0];
    private String name = "";
    private ImageView homeButton;
    private GameCompleteListener gameCompleteListener;
    private SoundManager soundManager;

    public ColorNameBox(Context context) {
        super(context);
    }

    /**
     * (Re)builds the box for a new name: every letter unsolved, the home button hidden.
     */
    public void build(int height, String name, int backgroundColor, int textColor,
                      OnClickListener onHomeClickListener, GameCompleteListener gameCompleteListener) {
        this.name = name;
        this.gameCompleteListener = gameCompleteListener;
        solved = new boolean[name.length()];
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setScaleX(1f);
        setScaleY(1f);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(UnitConverter.convertDpToPixel(getContext(), BOX_BORDER_RADIUS));
        shape.setStroke((int) UnitConverter.convertDpToPixel(getContext(), 2), Color.WHITE);
        setBackground(shape);

        removeAllViews();
        letterViews.clear();
        int padding = height / 10;
        setPadding(padding, 0, padding, 0);
        for (int i = 0; i < name.length(); i++) {
            TextView letterView = new TextView(getContext());
            letterView.setText(String.valueOf(name.charAt(i)));
            letterView.setTextColor(textColor);
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.6f);
            letterView.setGravity(Gravity.CENTER);
            letterView.setAlpha(UNSOLVED_LETTER_ALPHA);
            addView(letterView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
            letterViews.add(letterView);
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
     * True once every letter is solved, from the tap that solves the last one (before its letter
     * shows).
     */
    public boolean isGameCompleted() {
        for (boolean isSolved : solved) {
            if (!isSolved) {
                return false;
            }
        }
        return true;
    }

    /**
     * The letters not solved yet, in their order in the name.
     */
    public String getUnsolvedString() {
        StringBuilder unsolved = new StringBuilder();
        for (int i = 0; i < solved.length; i++) {
            if (!solved[i]) {
                unsolved.append(name.charAt(i));
            }
        }
        return unsolved.toString();
    }

    /**
     * The first letter not solved yet, or "" when all are solved.
     */
    public String getNextUnsolvedLetter() {
        for (int i = 0; i < solved.length; i++) {
            if (!solved[i]) {
                return String.valueOf(name.charAt(i));
            }
        }
        return "";
    }

    /**
     * Solves the first unsolved place of the letter at once, and shows it after the delay (while
     * the item flies here) over the duration. When it was the last one, the listener is told once
     * the letter shows. A letter with no unsolved place is ignored.
     */
    public void updateText(String letter, int delay, int duration) {
        int index = -1;
        for (int i = 0; i < solved.length; i++) {
            if (!solved[i] && String.valueOf(name.charAt(i)).equalsIgnoreCase(letter)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        solved[index] = true;
        final boolean completed = isGameCompleted();
        ObjectAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder(letterViews.get(index),
                PropertyValuesHolder.ofFloat("alpha", UNSOLVED_LETTER_ALPHA, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f));
        showAnimator.setStartDelay(delay);
        showAnimator.setDuration(duration);
        if (completed) {
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (gameCompleteListener != null) {
                        gameCompleteListener.gameCompleted();
                    }
                }
            });
        }
        showAnimator.start();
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
     * The letters hop one after another.
     */
    public void startTextAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> hops = new ArrayList<>();
        for (View letterView : letterViews) {
            ObjectAnimator hop = ObjectAnimator.ofFloat(letterView, "translationY", 0f, -getHeight() / 4f, 0f);
            hop.setDuration(300);
            hops.add(hop);
        }
        animatorSet.playSequentially(hops);
        animatorSet.start();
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
