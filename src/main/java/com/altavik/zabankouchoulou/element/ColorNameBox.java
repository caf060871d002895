package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

/**
 * The colour game's name box: the colour's name written on a box of that colour, its letters
 * faint until they are solved. When the last letter is shown the game completes; after the
 * winning animation a home button appears in the box.
 */
public class ColorNameBox extends PiecesBox {

    static final String ADDRESS_OF_WINNING_SOUND = "game/color_game/win.mp3";
    static final String WINNING_SOUND_KEY = "color_win";

    public interface GameCompleteListener {
        void gameCompleted();
    }

    private boolean[] solved = new boolean[0];
    private String name = "";
    private GameCompleteListener gameCompleteListener;

    public ColorNameBox(Context context) {
        super(context, WINNING_SOUND_KEY, ADDRESS_OF_WINNING_SOUND);
    }

    /**
     * (Re)builds the box for a new name: every letter unsolved, the home button hidden.
     */
    public void build(int height, String name, int backgroundColor, int textColor,
                      OnClickListener onHomeClickListener, GameCompleteListener gameCompleteListener) {
        this.name = name;
        this.gameCompleteListener = gameCompleteListener;
        solved = new boolean[name.length()];
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < name.length(); i++) {
            letters.add(String.valueOf(name.charAt(i)));
        }
        buildBox(height, backgroundColor, Color.WHITE, textColor, letters, height * 0.6f, 0, onHomeClickListener);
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
        ObjectAnimator showAnimator = pieceShowAnimator(index);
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
     * The letters hop one after another.
     */
    public void startTextAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> hops = new ArrayList<>();
        for (View letterView : pieceViews) {
            ObjectAnimator hop = ObjectAnimator.ofFloat(letterView, "translationY", 0f, -getHeight() / 4f, 0f);
            hop.setDuration(300);
            hops.add(hop);
        }
        animatorSet.playSequentially(hops);
        animatorSet.start();
    }
}
