package com.altavik.zabankouchoulou.model;

/**
 * The player's score, the score at which the next gift is offered, and whether to offer it now.
 */
public class GameScore {

    private int score;
    private int nextWinningValue;
    private boolean showGift;

    public GameScore(int score, int nextWinningValue) {
        this.score = score;
        this.nextWinningValue = nextWinningValue;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNextWinningValue() {
        return nextWinningValue;
    }

    public void setNextWinningValue(int nextWinningValue) {
        this.nextWinningValue = nextWinningValue;
    }

    public boolean shouldShowGift() {
        return showGift;
    }

    public void setShowGift(boolean showGift) {
        this.showGift = showGift;
    }
}
