package com.altavik.zabankouchoulou.enumeration;

/**
 * The numbers category's games, in the order of their tiles.
 */
public enum NumberGames {
    NUMBER_SONG,
    NUMBER_COUNTING,
    NUMBER_BALLOON,
    NUMBER_EQUALITY
}
