/*
 * create reads the orientation once from a data source built on the application context, stores
 * it, and returns the source.
 */
package com.syrotor.lite.sensors.standard;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.device.DeviceMetaDataSource;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.model.Event;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * Stores a "display" event with the screen's orientation.
 */
public final class DisplaySensorFactory extends SensorFactory {
    public DisplaySensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(true, system, appProxy, appCallbacks);
    }

    @Override
    public Object create() {
        DeviceMetaDataSource source = new DeviceMetaDataSource(appProxy.getContext().getApplicationContext(), system);
        // name() gives the constant's exact spelling, so renaming an enum constant changes the
        // stored value.
        store("display", Event.data("orientation", source.getOrientation().name()));
        return source;
    }
}
