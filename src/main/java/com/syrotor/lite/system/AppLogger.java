package com.syrotor.lite.system;

import android.content.Context;

import com.syrotor.lite.system.database.DatabaseProvider;
import com.syrotor.lite.system.events.EventStore;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.TaggedLogger;

/**
 * The services every part of the engine is handed.
 */
public interface AppLogger {
    Logger getLogger();

    TaggedLogger getTaggedLogger();

    void logError(String message, Throwable throwable);

    void warn(String tag, String message);

    void logException(String tag, Exception exception);

    /** Wall-clock time in epoch milliseconds. */
    long now();

    Settings getConfig();

    boolean hasPermission(Context context, String permission);

    /** Loads the engine's native libraries. */
    Runtime getNativeLoader();

    String getDeviceId();

    /** The engine version. */
    String getSdkVersion();

    DatabaseProvider getDatabaseServices();

    /** The one store of events and sub events. */
    EventStore getEventStore();

    Transport getTransport();
}
