/*
 * Lists the font choices, each carrying a fixed integer code from 0 to 9 that getValue returns.
 */
package com.altavik.game.enumeration;

public enum Font {
    BARAN(0),
    FARNAZ(1),
    HOMA(2),
    KOODAK(3),
    MITRA(4),
    ROYA(5),
    TITR(6),
    TRAFFIC (7),
    YEKAN(8),
    STANLEE(9);

    private int value;

    Font(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
