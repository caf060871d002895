package com.altavik.zabankouchoulou.enumeration;

/**
 * The things the colour games paint a colour on. The value numbers their images and backgrounds.
 */
public enum ColorItems {
    BALLOON(1),
    BIRD(2),
    BALL(3),
    BUTTERFLY(4);

    private final int value;

    ColorItems(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
