package com.syrotor.lite.sensors.layout;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * The layout sensor.
 * This library holds no such measurement, so the sensor is not available and creates nothing.
 */
public final class LayoutSensorFactory extends SensorFactory {
    public LayoutSensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(false, system, appProxy, appCallbacks);
    }
}
