/*
 * create builds one install source, stores its fields as a single event, and returns the source.
 */
package com.syrotor.lite.sensors.standard;

import com.syrotor.lite.measurements.app.installsource.InstallSource;
import com.syrotor.lite.measurements.app.installsource.InstallSourceProvider;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.model.Event;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;

/**
 * Stores an "install" event with the hosting app's install facts.
 */
public final class InstallSensorFactory extends SensorFactory {
    public InstallSensorFactory(AppLogger system, AppProxy appProxy) {
        // No app callbacks are given; create uses only the proxy and the system services.
        super(true, system, appProxy, null);
    }

    @Override
    public Object create() {
        InstallSource source = new InstallSourceProvider(appProxy.getContext(), system, appProxy).create();
        // The event name comes from the source's type, not from a fixed string, so each type is
        // stored under its own name.
        store(source.getType(), Event.data(
                "source", source.getSource(),
                "display_name", source.getDisplayName(),
                "package", source.getPackageName(),
                "version", source.getPackageVersion(),
                "version_code", source.getVersionCode(),
                "signature_hash", source.getSignatureHash(),
                "os", source.getOs()));
        return source;
    }
}
