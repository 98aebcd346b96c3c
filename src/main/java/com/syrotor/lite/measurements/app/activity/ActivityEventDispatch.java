package com.syrotor.lite.measurements.app.activity;

import com.syrotor.lite.measurements.app.messages.analyzers.ActivityEvent;
import com.syrotor.lite.util.Consumer;

/**
 * Maps an event's detail string to listener callbacks. Unknown details produce no call.
 */
final class ActivityEventDispatch implements Consumer {
    private ActivityTracker tracker;
    private ActivityEvent event;

    ActivityEventDispatch(ActivityTracker tracker, ActivityEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public final void accept(Object A) {
        ActivityListener val = (ActivityListener) A;
        String detail = event.getDetail();
        // A start is reported as onStart followed by onResume, matching the replayed start. A null
        // detail throws here.
        if (detail.equals("ActivityStart")) {
            val.onStart(event.getRawName());
            val.onResume(event.getRawName());
        } else if (detail.equals("ActivityStop")) {
            // Stop is not forwarded to listeners
            event.getRawName();
        } else if (detail.equals("ActivityPause")) {
            val.onPause(event.getRawName());
        } else if (detail.equals("ActivityResume")) {
            val.onResume(event.getRawName());
        }
    }
}
