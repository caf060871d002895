/*
 * Declares a single method that builds a description string from a title and a throwable.
 */
package com.altavik.game.exception;

public interface ExceptionParser {

    String getDescription(String title, Throwable exception);

}
