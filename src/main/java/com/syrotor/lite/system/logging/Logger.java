/*
 * Logging calls, each taking a tag, a LogLevel and text; exception also carries a Throwable.
 */
package com.syrotor.lite.system.logging;

public interface Logger {

    void info(String tag, LogLevel level, String info);

    void exception(String tag, LogLevel level, String message, Throwable throwable);

    void error(String tag, LogLevel level, String message);
}
