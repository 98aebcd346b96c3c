package com.syrotor.lite.sensors.screen;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * The screen sensor.
 * This library holds no such measurement, so the sensor is not available and creates nothing.
 */
public final class ScreenSensorFactory extends SensorFactory {
    public ScreenSensorFactory(AppLogger system, AppCallbacks appCallbacks) {
        super(false, system, null, appCallbacks);
    }
}
