/*
 * Keeps the player's score in shared preferences and decides when a gift dialog should appear.
 * Every change reloads the score through getGameScore, recomputes the next gift threshold and
 * saves the result back.
 */
package com.altavik.zabankouchoulou.util;

import android.content.Context;

import com.altavik.zabankouchoulou.model.GameScore;

public class GameScoreManager {
    public static final int MINIMUM_SCORE_TO_WIN_GIFT = 100;
    public static final int EARNED_SCORE_TO_SHOW_GIFT_DIALOG = 50;
    public static final int EARNED_SCORE_FOR_VOTE = 25;


    /**
     * showGift here reflects only whether any package is still locked, not the score.
     */
    public static GameScore getGameScore(Context context) {
        GameScore score = null;

        score = SharedPreferencesTools.getUserScore(context);
        score.setShowGift(DataBaseTools.PackageTools.hasLockPackage(context));

        return score;
    }

    /**
     * showGift is judged against the threshold saved before this increase; then the threshold
     * moves past the new score. Below 100 it stays 100; otherwise it is 100 plus the next multiple
     * of 50 above newScore - 100. Example: 130 gives 100 + (30/50 + 1) * 50 = 150, and 150 gives
     * 200. A value of zero or less saves nothing and returns the loaded score with showGift false.
     */
    public static GameScore increaseScore(Context context, int value) {
        GameScore score = getGameScore(context);
        score.setShowGift(false);

        if (value > 0) {
            int newScore = score.getScore() + value;

            boolean showGiftDialog;
            showGiftDialog = newScore >= score.getNextWinningValue() && DataBaseTools.PackageTools.hasLockPackage(context);

            score.setShowGift(showGiftDialog);

            int nextWinningValue;
            if (newScore < MINIMUM_SCORE_TO_WIN_GIFT) {
                nextWinningValue = MINIMUM_SCORE_TO_WIN_GIFT;
            }
            else {
                nextWinningValue = MINIMUM_SCORE_TO_WIN_GIFT + (((newScore - MINIMUM_SCORE_TO_WIN_GIFT) / EARNED_SCORE_TO_SHOW_GIFT_DIALOG + 1) * EARNED_SCORE_TO_SHOW_GIFT_DIALOG);
            }
            score.setScore(newScore);
            score.setNextWinningValue(nextWinningValue);

            saveScore(context, score);
        }

        return score;
    }

    /**
     * Uses the same threshold rule as increaseScore, but showGift is always left false.
     */
    public static GameScore decreaseScore(Context context, int value) {

        GameScore score = getGameScore(context);
        score.setShowGift(false);
        if (value > 0) {
            int newScore = score.getScore() - value;
            int nextWinningValue;
            if (newScore < MINIMUM_SCORE_TO_WIN_GIFT) {
                nextWinningValue = MINIMUM_SCORE_TO_WIN_GIFT;
            }
            else {
                nextWinningValue = MINIMUM_SCORE_TO_WIN_GIFT + (((newScore - MINIMUM_SCORE_TO_WIN_GIFT) / EARNED_SCORE_TO_SHOW_GIFT_DIALOG + 1) * EARNED_SCORE_TO_SHOW_GIFT_DIALOG);
            }
            score.setScore(newScore);
            score.setNextWinningValue(nextWinningValue);

            saveScore(context, score);
        }

        return score;
    }

    public static void saveScore(Context context, GameScore score) {

        SharedPreferencesTools.saveUserScore(context, score);

    }

    /**
     * Compares the stored score with MINIMUM_SCORE_TO_WIN_GIFT only, ignoring showGift and
     * nextWinningValue.
     */
    public static boolean hasGift(Context context) {
        GameScore score = getGameScore(context);
        int scoreValue = score.getScore();
        boolean hasGift = scoreValue >= MINIMUM_SCORE_TO_WIN_GIFT;
        return hasGift;
    }


}
