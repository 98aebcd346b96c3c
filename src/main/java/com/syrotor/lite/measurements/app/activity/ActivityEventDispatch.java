/*
 * Turns one analyzed ActivityEvent into ActivityListener callbacks. ActivityTracker.onFinish
 * applies it to each listener through forEach, and the event's detail string picks which callback
 * runs.
 */
package com.syrotor.lite.measurements.app.activity;

import com.syrotor.lite.measurements.app.messages.analyzers.ActivityEvent;
import com.syrotor.lite.util.Consumer;

final class ActivityEventDispatch implements Consumer {
    private ActivityTracker tracker;
    private ActivityEvent event;

    ActivityEventDispatch(ActivityTracker tracker, ActivityEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public final void accept(Object object) {
        ActivityListener listener = (ActivityListener) object;
        String detail = event.getDetail();
        // A start calls onStart and then onResume with the same raw name, matching the sequence
        // documented on the tracker. A detail matching none of the four strings calls nothing.
        if (detail.equals("ActivityStart")) {
            listener.onStart(event.getRawName());
            listener.onResume(event.getRawName());
        } else if (detail.equals("ActivityStop")) {
            // Stop is not forwarded to listeners
            event.getRawName();
        } else if (detail.equals("ActivityPause")) {
            listener.onPause(event.getRawName());
        } else if (detail.equals("ActivityResume")) {
            listener.onResume(event.getRawName());
        }
    }
}
