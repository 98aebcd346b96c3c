package com.syrotor.lite.measurements.app.anr;

import android.os.Message;

import com.syrotor.lite.measurements.app.messages.MessageEventData;

import java.util.HashMap;

/**
 * Receives suspected ANRs from AnrWatchdog. It is called on the watchdog thread, and never while
 * the queue is marked unresponsive.
 */
public interface AnrReporter {
    /**
     * Occurs when a message in the message queue is detected as blocked and
     * crosses the appropriate ANR thresholds.
     *
     * @param oldMessage The message that triggered the detection
     * @param record     Event data built from the blocked message.
     * @param threads    Stack traces of all threads at the time of
     *                   detection, keyed by thread name.
     */
    void report(Message oldMessage, MessageEventData record, HashMap threads);
}
