package com.syrotor.lite.measurements.app;

import com.syrotor.lite.measurements.app.messages.MessageHook;
import com.syrotor.lite.measurements.app.resources.ResourceNameResolver;
import com.syrotor.lite.util.Collector;

/**
 * The hosting app as the measurements see it.
 */
public interface MeasurementContext {
    /** Hooks told of each message the main queue hands out. */
    Collector<MessageHook> getHooks();

    long getMainThreadId();

    /** The app's private data folder. */
    String getDataPath();

    AppInfo getAppInfo();

    ResourceNameResolver getResourceNames();
}
