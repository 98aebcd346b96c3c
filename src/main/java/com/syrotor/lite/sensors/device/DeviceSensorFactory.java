/*
 * Takes one device snapshot when created and stores it, returning the source that took it.
 */
package com.syrotor.lite.sensors.device;

import com.syrotor.lite.measurements.device.DeviceMetaDataSource;
import com.syrotor.lite.measurements.device.DeviceMetadata;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * Stores a "device_metadata" event with a snapshot of the device's state.
 */
public final class DeviceSensorFactory extends SensorFactory {
    public DeviceSensorFactory(AppLogger system, AppProxy appProxy) {
        // No AppCallbacks are needed: this sensor only stores events, it reports nothing.
        super(true, system, appProxy, null);
    }

    @Override
    public Object create() {
        DeviceMetaDataSource source = new DeviceMetaDataSource(appProxy.getContext().getApplicationContext(), system);
        DeviceMetadata metadata = source.getMetadata();
        // A null snapshot stores no event, but the source is still returned as the sensor.
        if (metadata != null) {
            store("device_metadata", metadata.getJson());
        }
        return source;
    }
}
