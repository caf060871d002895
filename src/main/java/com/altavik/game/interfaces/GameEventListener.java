/*
 * Game screen callbacks: onSolved takes the answer and solve count and returns a GameScore; the
 * rest report button clicks with an answer.
 */
package com.altavik.game.interfaces;

import com.altavik.zabankouchoulou.model.GameScore;

public interface GameEventListener {
    GameScore onSolved(String correctAnswer, int solveCount);
    void onGiftButtonClick(String correctAnswer);
    void onHomeClick(String answer);
    void onNextClick(String answer);
    void onRepeatClick(String answer);
    void onPreviousClick(String answer);
}
