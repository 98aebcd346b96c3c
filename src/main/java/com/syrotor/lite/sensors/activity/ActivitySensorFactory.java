/*
 * Makes an ActivityTracker for the app proxy and its context, and registers the app callbacks with
 * it as its listener.
 */
package com.syrotor.lite.sensors.activity;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.app.activity.ActivityListener;
import com.syrotor.lite.measurements.app.activity.ActivityTracker;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * Tells the app callbacks of the activity lifecycle steps found in the main queue's messages.
 */
public final class ActivitySensorFactory extends SensorFactory {
    public ActivitySensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(true, system, appProxy, appCallbacks);
    }

    @Override
    public Object create() {
        ActivityTracker tracker = new ActivityTracker(system, appProxy, appProxy.getContext());
        // The cast needs appCallbacks to also be an ActivityListener, as DefaultAppCallbacks is;
        // any other AppCallbacks fails here.
        tracker.add((ActivityListener) appCallbacks);
        return tracker;
    }
}
