package com.syrotor.lite.sensors.environment;

import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * The environment sensor.
 * This library holds no such measurement, so the sensor is not available and creates nothing.
 */
public final class EnvironmentSensorFactory extends SensorFactory {
    public EnvironmentSensorFactory(AppLogger system) {
        super(false, system, null, null);
    }
}
