package com.altavik.zabankouchoulou.enumeration;

/**
 * The size of a card game: how many cards (two of each word) lie on the table.
 */
public enum MatchingGameType {
    FOUR_CARDS(4),
    EIGHT_CARDS(8),
    TWELVE_CARDS(12);

    private final int numberOfMatchingParts;

    MatchingGameType(int numberOfMatchingParts) {
        this.numberOfMatchingParts = numberOfMatchingParts;
    }

    public int getNumberOfMatchingParts() {
        return numberOfMatchingParts;
    }
}
