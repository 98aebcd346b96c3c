/*
 * Construction installs a ChainedUncaughtHandler as the default uncaught-exception handler. After
 * that, items registered in this collector are told about each crash before the previous default
 * handler runs.
 */
package com.syrotor.lite.measurements.app.crash;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.CopyOnWriteCollector;

public final class CrashHandlerInstaller extends CopyOnWriteCollector {

    public CrashHandlerInstaller(AppLogger system) {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ChainedUncaughtHandler(this, system,
                                                                             defaultHandler));
    }
}
