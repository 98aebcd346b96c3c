/*
 * Collects device facts once in create and stores them as a session event when there are any. The
 * provider is returned either way.
 */
package com.syrotor.lite.sensors.session;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.app.deviceinfo.DeviceInfo;
import com.syrotor.lite.measurements.app.deviceinfo.DeviceInfoProvider;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.JsonAccessException;

import org.json.JSONException;

/**
 * Stores a "session" event with the device and package facts of this start.
 */
public final class SessionSensorFactory extends SensorFactory {
    public SessionSensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(true, system, appProxy, appCallbacks);
    }

    @Override
    public Object create() {
        DeviceInfoProvider provider = new DeviceInfoProvider(system, appProxy, null, system.getDeviceId());
        DeviceInfo info = provider.collect();
        if (info != null) {
            try {
                store("session", info.toJson());
            } catch (JSONException e) {
                // A JSONException from toJson is rethrown unchecked, so create fails without
                // storing the event.
                throw new JsonAccessException("Failed to read device info", e);
            }
        }
        return provider;
    }
}
