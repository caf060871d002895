package com.altavik.zabankouchoulou.enumeration;

/**
 * The drawing category's games. The value is the words' sub-category (typ_sub_category_wrd).
 */
public enum DrawingGameType {
    ALPHABAETS(0),
    NUMBERS(1);

    private final int value;

    DrawingGameType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
