/*
 * Runs on the original executor's thread. It looks up the command's AsyncTask, notifies listeners
 * of the start, runs the command, and then notifies them of the end.
 */
package com.syrotor.lite.measurements.app.asynctask;

import android.os.AsyncTask;

final class TrackingRunnable implements Runnable {
    private TrackingExecutor executor;
    private Runnable command;

    TrackingRunnable(TrackingExecutor executor, Runnable command) {
        this.executor = executor;
        this.command = command;
    }

    public final void run() {
        AsyncTask task = this.executor.findAsyncTask(this.command);

        try {
            if (task != null) {
                this.executor.hook.forEach(new TaskStartDispatch(this.executor, task));
            }

            this.command.run();
        } finally {
            if (task != null) {
                this.executor.hook.forEach(new TaskEndDispatch(this.executor, task));
            }

        }

    }
}
