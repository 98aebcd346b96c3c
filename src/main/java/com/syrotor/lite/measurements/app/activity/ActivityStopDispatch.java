/*
 * Consumer for an activity stop: accept looks up the activity's name through the ActivityRecorder,
 * but it calls no listener method.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

import com.syrotor.lite.util.Consumer;

final class ActivityStopDispatch implements Consumer {
    private ActivityRecorder tracker;
    private Activity activity;

    ActivityStopDispatch(ActivityRecorder tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        // Stop is not forwarded to listeners
        tracker.getActivityName(activity);
    }
}
