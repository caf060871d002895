package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.content.Context;

import java.util.ArrayList;

/**
 * The balloon game's numbers box: the numbers 1 to maxNumber in a row, faint until solved. The
 * current number is the first one not solved; an item carrying it solves it. Solving the last
 * one completes the game; after the winning animation a home button appears in the box.
 */
public class NumbersBox extends PiecesBox {

    static final String ADDRESS_OF_WINNING_SOUND = "game/numbers/win1.mp3";
    static final String WINNING_SOUND_KEY = "numbers_win";
    private static final int SOLVE_ANIMATION_DURATION = 500;

    /**
     * Told with the number just solved: onGoToNextNumber while numbers are left, onGameCompleted
     * for the last one.
     */
    public interface GameProcessListener {
        void onGameCompleted(int currentNumber);

        void onGoToNextNumber(int currentNumber);
    }

    private int maxNumber;
    private int currentNumber = 1;
    private boolean isGameCompleted;
    private GameProcessListener gameProcessListener;

    public NumbersBox(Context context) {
        super(context, WINNING_SOUND_KEY, ADDRESS_OF_WINNING_SOUND);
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
        ArrayList<String> numbers = new ArrayList<>();
        for (int number = 1; number <= maxNumber; number++) {
            numbers.add(String.valueOf(number));
        }
        buildBox(height, backgroundColor, textColor, textColor, numbers, height * 0.5f, height / 20, onHomeClickListener);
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
        ObjectAnimator showAnimator = pieceShowAnimator(solvedNumber - 1);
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
}
