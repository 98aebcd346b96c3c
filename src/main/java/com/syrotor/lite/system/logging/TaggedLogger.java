package com.syrotor.lite.system.logging;

/**
 * Writes every entry under one fixed tag to the logger it wraps.
 */
public final class TaggedLogger {
    private final String tag;
    private final Logger sink;

    public TaggedLogger(String tag, Logger sink) {
        this.tag = tag;
        this.sink = sink;
    }

    public final void log(LogLevel level, String message) {
        sink.info(tag, level, message);
    }
}
