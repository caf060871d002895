package com.altavik.zabankouchoulou.enumeration;

/**
 * The game's categories. The value is the number stored in the database (typ_category_*) and sent
 * by the server; it equals the position in this list.
 */
public enum GameCategories {
    ALPHABET,
    ANIMALS_PUZZLE,
    FRUITS,
    COLORS,
    ANIMALS_ALPHABET,
    NUMBERS,
    DRAWING,
    MATCHING,
    SHAPES,
    BODY;

    public int getValue() {
        return ordinal();
    }
}
