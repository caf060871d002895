/*
 * Holds one visit record as read from the table: when it began and ended, which category it was
 * in, and how many words were involved. It is read-only after construction, since it has no
 * setters.
 */
package com.altavik.zabankouchoulou.model;

/**
 * One row of the data_log table: a visit to a category.
 */
public class LogData {

    private long id;
    private long enterDate;
    private long exitDate;
    /**
     * A plain int, not a GameCategories, so no mapping is applied here.
     */
    private int gameCategory;
    private int wordCount;

    public LogData(long id, long enterDate, long exitDate, int gameCategory, int wordCount) {
        this.id = id;
        this.enterDate = enterDate;
        this.exitDate = exitDate;
        this.gameCategory = gameCategory;
        this.wordCount = wordCount;
    }

    public long getEnterDate() {
        return enterDate;
    }

    public long getExitDate() {
        return exitDate;
    }

    public int getGameCategory() {
        return gameCategory;
    }

    public int getWordCount() {
        return wordCount;
    }
}
