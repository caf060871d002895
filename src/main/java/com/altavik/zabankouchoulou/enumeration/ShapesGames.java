package com.altavik.zabankouchoulou.enumeration;

/**
 * The shapes category's games, in the order of their tiles.
 */
public enum ShapesGames {
    SHAPES_LEARNING,
    SHAPES_FINDING,
    SHAPE_FINDING_MATCH,
    SHAPE_CARDS,
    SHAPE_SHADOW,
    SHAPE_DRAWING
}
