/*
 * Captures one info call's arguments so that, when run, it forwards them to the owning
 * AsyncLogger's delegate info method.
 */
package com.syrotor.lite.system.logging;

final class AsyncInfoTask implements Runnable {
    private AsyncLogger owner;
    private String module, message;
    private LogLevel level;

    AsyncInfoTask(AsyncLogger owner, String module, LogLevel level, String message) {
        this.owner = owner;
        this.module = module;
        this.level = level;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.delegate.info(module, level, message);
    }
}
