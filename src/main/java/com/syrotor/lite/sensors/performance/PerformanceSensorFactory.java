/*
 * Builds two measurements in create, gives each the same app callbacks object as its listener, and
 * hands both back together as one list.
 */
package com.syrotor.lite.sensors.performance;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.app.anr.AnrReporter;
import com.syrotor.lite.measurements.app.anr.AnrWatchdog;
import com.syrotor.lite.measurements.app.asynctask.AsyncTaskExecutorHook;
import com.syrotor.lite.measurements.app.asynctask.AsyncTaskListener;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

import java.util.Arrays;

/**
 * Tells the app callbacks of main-thread messages that block past the ANR threshold, and of each
 * AsyncTask's start and end.
 */
public final class PerformanceSensorFactory extends SensorFactory {
    public PerformanceSensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(true, system, appProxy, appCallbacks);
    }

    @Override
    public Object create() {
        AnrWatchdog watchdog = new AnrWatchdog(system, appProxy);
        // appCallbacks must also implement AnrReporter here, and AsyncTaskListener for the hook
        // below; otherwise the cast throws ClassCastException.
        watchdog.add((AnrReporter) appCallbacks);
        AsyncTaskExecutorHook taskHook = new AsyncTaskExecutorHook(system);
        taskHook.add((AsyncTaskListener) appCallbacks);
        // The list has a fixed size and order: the watchdog first, then the hook.
        return Arrays.asList(watchdog, taskHook);
    }
}
