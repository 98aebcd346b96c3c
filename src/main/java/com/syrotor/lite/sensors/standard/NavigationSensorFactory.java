/*
 * create builds a recorder on the application object, gives it the app callbacks, and returns the
 * recorder.
 */
package com.syrotor.lite.sensors.standard;

import android.app.Application;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.app.activity.ActivityListener;
import com.syrotor.lite.measurements.app.activity.ActivityRecorder;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * Tells the app callbacks of each activity's start, resume and pause, from the application's
 * lifecycle callbacks.
 */
public final class NavigationSensorFactory extends SensorFactory {
    public NavigationSensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(true, system, appProxy, appCallbacks);
    }

    @Override
    public Object create() {
        // The proxy context's application context must be an Application, and appCallbacks must
        // implement ActivityListener for the next line; otherwise either cast throws
        // ClassCastException.
        ActivityRecorder recorder = new ActivityRecorder((Application) appProxy.getContext().getApplicationContext());
        recorder.add((ActivityListener) appCallbacks);
        return recorder;
    }
}
