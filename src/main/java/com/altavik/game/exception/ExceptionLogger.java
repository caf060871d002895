package com.altavik.game.exception;

/**
 * Default handler for uncaught exceptions: hands each one to the logger that stores it.
 */
public class ExceptionLogger implements Thread.UncaughtExceptionHandler {

    /**
     * Stores a throwable that no code caught.
     */
    public interface IExceptionLogger {
        void logException(Thread t, Throwable e);
    }

    private final IExceptionLogger mLogger;

    public ExceptionLogger(IExceptionLogger logger) {
        mLogger = logger;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        mLogger.logException(t, e);
    }
}
