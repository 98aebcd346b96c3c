package com.syrotor.lite.sensors.standard;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * The launch time sensor.
 * This library holds no such measurement, so the sensor is not available and creates nothing.
 */
public final class LaunchSensorFactory extends SensorFactory {
    public LaunchSensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(false, system, appProxy, appCallbacks);
    }
}
