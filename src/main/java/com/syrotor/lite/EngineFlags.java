package com.syrotor.lite;

/**
 * Switches the host app may set before EngineApi.start: debugLogging writes the engine's log to
 * logcat and plain files instead of encrypted ones, extendedSensors creates the optional sensors.
 */
public final class EngineFlags {
    public static boolean debugLogging;
    public static boolean extendedSensors;

    private EngineFlags() {
    }
}
