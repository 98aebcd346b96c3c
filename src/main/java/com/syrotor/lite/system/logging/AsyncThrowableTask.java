/*
 * Captures one exception call's arguments, including the Throwable, and forwards them unchanged to
 * the owning AsyncLogger's delegate exception method when run.
 */
package com.syrotor.lite.system.logging;

final class AsyncThrowableTask implements Runnable {
    private AsyncLogger owner;
    private String module, message;
    private LogLevel level;
    private Throwable throwable;

    AsyncThrowableTask(AsyncLogger owner, String module, LogLevel level, String message, Throwable throwable) {
        this.owner = owner;
        this.module = module;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        owner.delegate.exception(module, level, message, throwable);
    }
}
