/*
 * Replaces AsyncTask's static default executor with a TrackingExecutor by reflection, trying the
 * field sDefaultExecutor and then sExecutor. The previous executor is kept in originalExecutor so
 * tracked commands still run on it. Each failure logs a message and leaves the field as it was
 * found.
 */
package com.syrotor.lite.measurements.app.asynctask;

import android.os.AsyncTask;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.CopyOnWriteCollector;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

public final class AsyncTaskExecutorHook extends CopyOnWriteCollector<AsyncTaskListener> {
    /**
     * Null when the field lookup or read failed. TrackingExecutor.execute forwards every command
     * to this executor.
     */
    Executor originalExecutor;
    AppLogger logger;

    public AsyncTaskExecutorHook(AppLogger logger) {
        this.logger = logger;

        try {
            Field taskExecField;
            try {
                taskExecField = AsyncTask.class.getDeclaredField("sDefaultExecutor");
            } catch (NoSuchFieldException e) {
                try {
                    taskExecField = AsyncTask.class.getDeclaredField("sExecutor");
                } catch (NoSuchFieldException e2) {
                    logger.warn("asyncTasks", "Failed to get async task executor field");
                    return;
                }
            }

            try {
                taskExecField.setAccessible(true);
                // The null receiver works because the field is static.
                originalExecutor = (Executor) taskExecField.get(null);
            } catch (IllegalAccessException e) {
                logger.warn("asyncTasks", "Failed to get async task executor value");
                return;
            }

            try {
                // From here on, each command sent to the default executor is wrapped by
                // TrackingExecutor.
                taskExecField.set(null, new TrackingExecutor(this));
            } catch (IllegalAccessException e) {
                logger.warn("asyncTasks", "Failed to set async task executor value");
            }
        } catch (Exception e) {
            logger.logError("Failed to initialize async task source", e);
        }
    }
}
