package com.altavik.zabankouchoulou.enumeration;

/**
 * The body category's games, in the order of their tiles (game_1.png, game_2.png, ...).
 */
public enum BodyGames {
    BODY_ALPHABET,
    BODY_CART,
    BODY_LEARNING
}
