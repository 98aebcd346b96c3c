/*
 * Forwards each Logger call to a delegate by wrapping it in a task object and running that task on
 * the calling thread, so any Throwable from the delegate is caught and printed rather than
 * reaching the caller.
 */
package com.syrotor.lite.system.logging;

public final class AsyncLogger implements Logger {
    /**
     * Package-visible so the task classes can read it when they run.
     */
    Logger delegate;

    public AsyncLogger(Logger delegate) {
        this.delegate = delegate;
    }

    private static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void info(String module, LogLevel level, String message) {
        runSafely(new AsyncInfoTask(this, module, level, message));
    }

    @Override
    public final void exception(String module, LogLevel level, String message, Throwable throwable) {
        runSafely(new AsyncThrowableTask(this, module, level, message, throwable));
    }

    @Override
    public final void error(String module, LogLevel level, String message) {
        runSafely(new AsyncErrorTask(this, module, level, message));
    }
}
