package com.altavik.zabankouchoulou.enumeration;

/**
 * How many pieces an animal puzzle is cut into.
 */
public enum PuzzleType {
    FOUR_PARTS(4),
    SIX_PARTS(6);

    private final int numberOfPuzzleParts;

    PuzzleType(int numberOfPuzzleParts) {
        this.numberOfPuzzleParts = numberOfPuzzleParts;
    }

    public int getNumberOfPuzzleParts() {
        return numberOfPuzzleParts;
    }
}
