package com.syrotor.lite.sensors;

import com.syrotor.lite.model.Event;
import com.syrotor.lite.system.AppLogger;

import org.json.JSONObject;

/**
 * Creates one sensor: the measurements it names, joined to what stores their findings.
 */
public abstract class SensorFactory {
    protected static final int PRIORITY = 5;
    private final boolean available;

    /**
     * @param available false for a sensor with no measurement in this library; it is then not
     *                  created
     */
    protected SensorFactory(boolean available) {
        this.available = available;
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

    protected static void store(AppLogger system, String name, JSONObject data) {
        system.getEventStore().addEvent(new Event(name, PRIORITY, false, data));
    }
}
