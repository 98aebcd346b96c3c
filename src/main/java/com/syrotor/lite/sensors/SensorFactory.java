package com.syrotor.lite.sensors;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.model.Event;
import com.syrotor.lite.system.AppLogger;

import org.json.JSONObject;

/**
 * Creates one sensor: the measurements it names, joined to what stores their findings.
 */
public abstract class SensorFactory {
    protected static final int PRIORITY = 5;
    private final boolean available;
    protected final AppLogger system;
    protected final AppProxy appProxy;
    protected final AppCallbacks appCallbacks;

    /**
     * @param available false for a sensor with no measurement in this library; it is then not
     *                  created
     */
    protected SensorFactory(boolean available, AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        this.available = available;
        this.system = system;
        this.appProxy = appProxy;
        this.appCallbacks = appCallbacks;
    }

    public final boolean isAvailable() {
        return available;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /** The measurements made, or null for a sensor that is not available. */
    public Object create() {
        return null;
    }

    protected final void store(String name, JSONObject data) {
        system.getEventStore().addEvent(new Event(name, PRIORITY, false, data));
    }
}
