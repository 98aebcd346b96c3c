/*
 * Acts as the process-wide uncaught-exception handler. It passes the crashing thread and throwable
 * to the installer's collected items through a CrashReportAction, then hands the same crash to the
 * handler that was the default before it.
 */
package com.syrotor.lite.measurements.app.crash;

import com.syrotor.lite.system.AppLogger;

final class ChainedUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler = null;
    private CrashHandlerInstaller installer;
    private AppLogger system;

    ChainedUncaughtHandler(CrashHandlerInstaller installer, AppLogger system,
            Thread.UncaughtExceptionHandler defaultHandler) {
        this.installer = installer;
        this.system = system;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            installer.forEach(new CrashReportAction(this, thread, throwable));
        } catch (Throwable t) {
            system.logError("Default Exception Handler threw an exception", t);
        } finally {
            // This runs in finally, so the earlier handler still receives the crash even when a
            // listener throws.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
