/*
 * Consumer that calls onResume on each ActivityListener it is applied to. It passes the name that
 * the ActivityRecorder's getActivityName returns for the stored Activity.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

import com.syrotor.lite.util.Consumer;

final class ActivityResumeDispatch implements Consumer {
    private ActivityRecorder tracker;
    private Activity activity;

    ActivityResumeDispatch(ActivityRecorder tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        ActivityListener listener = (ActivityListener) object;
        listener.onResume(tracker.getActivityName(activity));
    }
}
