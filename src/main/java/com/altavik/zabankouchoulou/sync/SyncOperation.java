/*
 * Status types 1 to 3 meaning insert, update, delete; SyncData selects them by position.
 */
package com.altavik.zabankouchoulou.sync;

public enum SyncOperation {
    INSERT(1),
    UPDATE(2),
    DELETE(3);

    private int value;

    SyncOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
