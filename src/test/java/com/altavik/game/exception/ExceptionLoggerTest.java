package com.altavik.game.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altavik.zabankouchoulou.model.ErrorLogData;
import com.altavik.zabankouchoulou.util.DataBaseTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * An exception nobody catches on a thread reaches GameApplication's logger, which stores it in
 * error_log, except for the types that the application drops.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionLoggerTest {

    private static void throwOnThread(final RuntimeException e) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw e;
            }
        }, "sync-worker");
        worker.start();
        worker.join();
    }

    @Test
    public void uncaughtExceptionsOnThreadsBecomeErrorLogRows() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        int rowsBefore = DataBaseTools.ErrorLogTools.getErrorLogDataList(context).size();

        throwOnThread(new UnsupportedOperationException("broken sync"));
        throwOnThread(new NullPointerException("dropped"));
        throwOnThread(new IllegalStateException("dropped too"));

        List<ErrorLogData> errors = DataBaseTools.ErrorLogTools.getErrorLogDataList(context);
        assertEquals(rowsBefore + 1, errors.size());
        String description = errors.get(errors.size() - 1).getErrorDescription();
        assertTrue(description.contains("sync-worker"));
        assertTrue(description.contains("broken sync"));
    }
}
