/*
 * Whether a server update is unavailable (0) or available (1), exposed as an integer code.
 */
package com.altavik.game.enumeration;

public enum ServerUpdateState {
    UNAVAILABLE(0),
    AVAILABLE(1);

    private int value;

    ServerUpdateState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
