package com.altavik.zabankouchoulou.model;

/**
 * A letter of the alphabet list and whether it is locked.
 */
public class Alphabet {

    private String letter;
    private boolean isLocked;

    public Alphabet(String letter, boolean isLocked) {
        this.letter = letter;
        this.isLocked = isLocked;
    }

    public String getLetter() {
        return letter;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
