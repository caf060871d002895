package com.altavik.zabankouchoulou.enumeration;

/**
 * The groups of shape words. The value is the words' sub-category (typ_sub_category_wrd).
 */
public enum ShapeCategories {
    SHAPE_LEARNING(0),
    SHAPE_FINDING(1);

    private final int value;

    ShapeCategories(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
