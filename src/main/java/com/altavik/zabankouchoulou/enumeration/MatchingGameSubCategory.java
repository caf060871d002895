package com.altavik.zabankouchoulou.enumeration;

/**
 * What the matching cards show. The value is the words' sub-category (typ_sub_category_wrd) in
 * the matching category.
 */
public enum MatchingGameSubCategory {
    ANIMALS(0),
    FRUITS(1),
    ALPHABET(2),
    NUMBERS(3);

    private final int value;

    MatchingGameSubCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
