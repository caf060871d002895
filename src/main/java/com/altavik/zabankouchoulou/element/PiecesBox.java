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
 * What the colour game's name box and the balloon game's numbers box share: a rounded box with
 * a row of pieces (letters or numbers), faint until solved, a home button that appears after the
 * winning animation, and the winning sound.
 */
abstract class PiecesBox extends LinearLayout {

    static final String ADDRESS_OF_HOME_IMAGE = "game/global/navigation/game_home.png";
    static final float UNSOLVED_PIECE_ALPHA = 0.3f;
    private static final float BOX_BORDER_RADIUS = 10F;

    final ArrayList<TextView> pieceViews = new ArrayList<>();
    private ImageView homeButton;
    private SoundManager soundManager;
    private final String winningSoundKey;
    private final String winningSoundAddress;

    PiecesBox(Context context, String winningSoundKey, String winningSoundAddress) {
        super(context);
        this.winningSoundKey = winningSoundKey;
        this.winningSoundAddress = winningSoundAddress;
    }

    /**
     * (Re)builds the box: one faint piece per text, of the given text size and side padding, then
     * the hidden home button.
     */
    void buildBox(int height, int backgroundColor, int strokeColor, int textColor, ArrayList<String> pieces,
                  float textSize, int piecePadding, OnClickListener onHomeClickListener) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setScaleX(1f);
        setScaleY(1f);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(UnitConverter.convertDpToPixel(getContext(), BOX_BORDER_RADIUS));
        shape.setStroke((int) UnitConverter.convertDpToPixel(getContext(), 2), strokeColor);
        setBackground(shape);

        removeAllViews();
        pieceViews.clear();
        int padding = height / 10;
        setPadding(padding, 0, padding, 0);
        for (String piece : pieces) {
            TextView pieceView = new TextView(getContext());
            pieceView.setText(piece);
            pieceView.setTextColor(textColor);
            pieceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            pieceView.setGravity(Gravity.CENTER);
            pieceView.setPadding(piecePadding, 0, piecePadding, 0);
            pieceView.setAlpha(UNSOLVED_PIECE_ALPHA);
            addView(pieceView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
            pieceViews.add(pieceView);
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
            soundManager.addSound(winningSoundKey, winningSoundAddress);
        }
    }

    /**
     * The animation (not started) that shows a solved piece: it turns solid while shrinking from
     * one and a half times its size.
     */
    ObjectAnimator pieceShowAnimator(int index) {
        return ObjectAnimator.ofPropertyValuesHolder(pieceViews.get(index),
                PropertyValuesHolder.ofFloat("alpha", UNSOLVED_PIECE_ALPHA, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f));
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
            soundManager.playSound(winningSoundKey);
        }
    }
}
