/*
 * Logging detail levels; higher values mean more detail, compared by LevelFilterLogger against its
 * maximum.
 */
package com.syrotor.lite.system.logging;

public enum LogLevel {
    Basic(1),
    Functionality(3),
    Debug(5);

    private int value;

    LogLevel(final int newValue) {
        value = newValue;
    }

    public final int getValue() {
        return value; }
}
