/*
 * Executor placed in AsyncTask's default executor field. execute wraps each command in a
 * TrackingRunnable and passes it to the saved original executor, so scheduling stays as before.
 * findAsyncTask recovers the owning task from the command's this$0 enclosing-instance field.
 */
package com.syrotor.lite.measurements.app.asynctask;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TrackingExecutor extends ThreadPoolExecutor {
    AsyncTaskExecutorHook hook;

    public TrackingExecutor(AsyncTaskExecutorHook hook) {
        super(1, 1, 10L, TimeUnit.DAYS, new ArrayBlockingQueue(1));
        this.hook = hook;
    }

    /**
     * Returns null when the command has no this$0 field, when that field's value is not an
     * AsyncTask, or when reading it fails. Only the last case is logged.
     */
    final AsyncTask findAsyncTask(Runnable command) {
        Field field;
        AsyncTask asyncTask = null;
        try {
            field = command.getClass().getDeclaredField("this$0");
        }catch (Exception e){
            return asyncTask;
        }
        try {
            field.setAccessible(true);
            Object obj = field.get(command);
            asyncTask = obj instanceof AsyncTask ? (AsyncTask) obj : null;
        } catch (Exception e) {
            hook.logger.logError("Failed to get async task value from command", e);
            asyncTask = null;
        }

        return asyncTask;
    }

    public final void execute(Runnable command) {
        hook.originalExecutor.execute(new TrackingRunnable(this, command));
    }
}
