/*
 * Consumer that hands a detected blocked message to each AnrReporter, together with event data
 * built by PooledMessage.fromMessage and the stack-trace map. The same map object goes to every
 * reporter.
 */
package com.syrotor.lite.measurements.app.anr;

import android.os.Message;

import com.syrotor.lite.measurements.app.messages.PooledMessage;
import com.syrotor.lite.util.Consumer;

import java.util.HashMap;

final class AnrReportDispatch implements Consumer {
    private Message message;
    private HashMap stacks;

    AnrReportDispatch(AnrWatchdog watchdog, Message message, HashMap stacks) {
        this.message = message;
        this.stacks = stacks;
    }

    @Override
    public final void accept(Object object) {
        AnrReporter reporter = (AnrReporter) object;
        reporter.report(message, PooledMessage.fromMessage(message), stacks);
    }
}
