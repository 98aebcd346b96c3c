/*
 * Replays a pending activity start to each listener as onStart followed by onResume. The name is
 * read from the tracker's activityName field when accept runs, so this must run before the tracker
 * clears that field.
 */
package com.syrotor.lite.measurements.app.activity;

import com.syrotor.lite.util.Consumer;

final class ActivityStartReplay implements Consumer {
    private ActivityTracker tracker;

    ActivityStartReplay(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void accept(Object object) {
        ActivityListener listener = (ActivityListener) object;
        listener.onStart(tracker.activityName);
        listener.onResume(tracker.activityName);
    }
}
