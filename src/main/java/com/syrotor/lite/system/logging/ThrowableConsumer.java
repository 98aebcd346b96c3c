/*
 * Carries one exception call's module, level, message and Throwable so CompositeLogger can apply
 * it to each logger, casting the object to Logger and calling exception.
 */
package com.syrotor.lite.system.logging;

import com.syrotor.lite.util.Consumer;

final class ThrowableConsumer implements Consumer {
    private String module, message;
    private LogLevel level;
    private Throwable throwable;

    ThrowableConsumer(CompositeLogger compositeLogger, String module, LogLevel level, String message, Throwable throwable) {
        this.module = module;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public final void accept(Object object) {
        ((Logger) object).exception(this.module, this.level, this.message, this.throwable);
    }
}
