package com.altavik.zabankouchoulou.enumeration;

/**
 * The colours of the colour games; a colour word's name is the constant's name in lower case.
 */
public enum GameColor {
    BLACK,
    WHITE,
    RED,
    GREEN,
    BLUE,
    YELLOW,
    ORANGE,
    PINK,
    BROWN,
    PURPLE,
    LEMON,
    MAROON,
    GRAY,
    SILVER
}
