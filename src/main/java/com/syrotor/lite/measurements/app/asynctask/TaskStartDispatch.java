/*
 * Consumer applied to each AsyncTaskListener of the hook. It calls onTaskStart with the stored
 * task just before TrackingRunnable runs the command.
 */
package com.syrotor.lite.measurements.app.asynctask;

import android.os.AsyncTask;

import com.syrotor.lite.util.Consumer;

final class TaskStartDispatch implements Consumer {
    private AsyncTask task;

    TaskStartDispatch(TrackingExecutor executor, AsyncTask task) {
        this.task = task;
    }

    public final void accept(Object object) {
        AsyncTaskListener listener = (AsyncTaskListener) object;
        listener.onTaskStart(this.task);
    }
}
