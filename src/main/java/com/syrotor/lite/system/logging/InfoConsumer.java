/*
 * Carries one info call's module, level and message so CompositeLogger can apply it to each
 * logger, casting the object to Logger and calling info.
 */
package com.syrotor.lite.system.logging;

import com.syrotor.lite.util.Consumer;

final class InfoConsumer implements Consumer {
    private String module, message;
    private LogLevel level;

    InfoConsumer(CompositeLogger compositeLogger, String module, LogLevel level, String message) {
        this.module = module;
        this.level = level;
        this.message = message;
    }

    @Override
    public final void accept(Object object) {
        ((Logger) object).info(this.module, this.level, this.message);
    }
}
