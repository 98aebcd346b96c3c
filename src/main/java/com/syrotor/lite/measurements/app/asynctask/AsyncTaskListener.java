/*
 * Callbacks made on the worker thread just before and just after a tracked AsyncTask's command
 * runs.
 */
package com.syrotor.lite.measurements.app.asynctask;

import android.os.AsyncTask;

public interface AsyncTaskListener {
    void onTaskStart(AsyncTask task);

    void onTaskEnd(AsyncTask task);
}
