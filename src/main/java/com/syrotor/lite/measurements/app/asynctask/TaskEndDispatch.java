/*
 * Consumer applied to each AsyncTaskListener of the hook. It calls onTaskEnd with the stored task,
 * and TrackingRunnable uses it from a finally block.
 */
package com.syrotor.lite.measurements.app.asynctask;

import android.os.AsyncTask;

import com.syrotor.lite.util.Consumer;

final class TaskEndDispatch implements Consumer {
    private AsyncTask task;

    TaskEndDispatch(TrackingExecutor executor, AsyncTask task) {
        this.task = task;
    }

    public final void accept(Object object) {
        AsyncTaskListener listener = (AsyncTaskListener) object;
        listener.onTaskEnd(this.task);
    }
}
