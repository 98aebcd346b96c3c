/*
 * Fans each Logger call out to every added logger in insertion order, building one consumer per
 * call that holds the arguments and invokes the matching method on each logger.
 */
package com.syrotor.lite.system.logging;

import com.syrotor.lite.util.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class CompositeLogger implements Logger {
    private List loggers = new ArrayList();

    private void dispatch(Consumer consumer) {
        // No catch here: an exception from one logger leaves the later ones without that entry.
        for (Logger logger : (List<Logger>) loggers) {
            consumer.accept(logger);
        }
    }

    public final void addLogger(Logger logger) {
        loggers.add(logger);
    }

    @Override
    public final void info(String module, LogLevel level, String message) {
        dispatch(new InfoConsumer(this, module, level, message));
    }

    @Override
    public final void exception(String module, LogLevel level, String message, Throwable throwable) {
        dispatch(new ThrowableConsumer(this, module, level, message, throwable));
    }

    @Override
    public final void error(String module, LogLevel level, String message) {
        dispatch(new ErrorConsumer(this, module, level, message));
    }
}
