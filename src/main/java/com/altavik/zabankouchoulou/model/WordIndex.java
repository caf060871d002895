package com.altavik.zabankouchoulou.model;

/**
 * A position in a word list and the position to show next.
 */
public class WordIndex {

    private int index;
    private int nextIndex;
    private boolean isFirstShowList;

    public WordIndex(int index, int nextIndex, boolean isFirstShowList) {
        this.index = index;
        this.nextIndex = nextIndex;
        this.isFirstShowList = isFirstShowList;
    }

    public int getIndex() {
        return index;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public boolean isFirstShowList() {
        return isFirstShowList;
    }
}
