/*
 * Passes a call on to the delegate only when its level value is at most maxLevel, and otherwise
 * drops it.
 */
package com.syrotor.lite.system.logging;

public final class LevelFilterLogger implements Logger {
    private final int maxLevel;
    private final Logger delegate;

    public LevelFilterLogger(Logger delegate, int maxLevel) {
        super();
        this.delegate = delegate;
        this.maxLevel = maxLevel;
    }

    private boolean isEnabled(LogLevel level) {
        // For example maxLevel 3 passes Basic (1) and Functionality (3) but drops Debug (5);
        // maxLevel 0 drops everything.
        return level.getValue() <= this.maxLevel;
    }

    @Override
    public final void info(String tag, LogLevel level, String message) {
        if (this.isEnabled(level)) this.delegate.info(tag, level, message);
    }

    @Override
    public final void exception(String tag, LogLevel level, String message, Throwable throwable) {
        if (this.isEnabled(level)) this.delegate.exception(tag, level, message, throwable);
    }

    @Override
    public final void error(String tag, LogLevel level, String message) {
        if (this.isEnabled(level)) this.delegate.error(tag, level, message);
    }
}
