/*
 * Action applied to each collected item on a crash; it reports the thread id and throwable. Any
 * item that is not a CrashListener makes accept throw ClassCastException.
 */
package com.syrotor.lite.measurements.app.crash;

import com.syrotor.lite.util.Consumer;

final class CrashReportAction implements Consumer {

    private Thread thread;
    private Throwable throwable;

    CrashReportAction(ChainedUncaughtHandler chain, Thread thread, Throwable throwable) {
        this.thread = thread;
        this.throwable = throwable;
    }

    @Override
    public final void accept(Object consumer) {
        ((CrashListener) consumer).onCrash(thread.getId(), throwable);
    }
}
