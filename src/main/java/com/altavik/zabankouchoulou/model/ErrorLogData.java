/*
 * Holds one error row's id, time and text as read from the table. Only the time and the text have
 * getters.
 */
package com.altavik.zabankouchoulou.model;

/**
 * One row of the error_log table.
 */
public class ErrorLogData {

    private long id;
    private long errorDate;
    private String errorDescription;

    public ErrorLogData(long id, long errorDate, String errorDescription) {
        this.id = id;
        this.errorDate = errorDate;
        this.errorDescription = errorDescription;
    }

    public long getErrorDate() {
        return errorDate;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
