/*
 * Names where media comes from, assets (0) or storage (1), with its integer code.
 */
package com.altavik.game.enumeration;

public enum MediaSource {
    ASSETS(0),
    STORAGE(1);

    int source;

    public int getValue() {
        return source;
    }

    MediaSource(int source) {
        this.source = source;
    }
}
