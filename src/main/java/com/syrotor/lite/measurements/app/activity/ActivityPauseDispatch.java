/*
 * Consumer that calls onPause on each ActivityListener it is applied to. It passes the name that
 * the ActivityRecorder's getActivityName returns for the stored Activity.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

import com.syrotor.lite.util.Consumer;

final class ActivityPauseDispatch implements Consumer {
    private ActivityRecorder tracker;
    private Activity activity;

    ActivityPauseDispatch(ActivityRecorder tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        ActivityListener listener = (ActivityListener) object;
        listener.onPause(tracker.getActivityName(activity));
    }
}
