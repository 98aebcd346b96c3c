/*
 * Endless poller for AnrWatchdog. Once a second it checks whether the current message has run past
 * the threshold; if so, it copies that message, collects stacks and waits 300 ms. It reports only
 * if the start time is unchanged and the queue is flagged responsive. Any Throwable is logged so
 * the loop keeps running.
 */
package com.syrotor.lite.measurements.app.anr;

import android.os.Message;

import com.syrotor.lite.system.logging.LogLevel;

import java.util.HashMap;

final class AnrWatchdogThread implements Runnable {
    private AnrWatchdog watchdog;

    AnrWatchdogThread(AnrWatchdog watchdog) {
        this.watchdog = watchdog;
    }

    private static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public final void run() {
        while (true) {
            try {
                sleepMillis(1000);
                boolean reportedStatus = false;
                long now = watchdog.logger.now();

                Message msg;
                long startTime = watchdog.getMessageStartTime();
                // Example: with a threshold of 5000, a start of 10000 and now at 15200, the
                // elapsed 5200 is greater than 5000, so the message is a suspect. A start time of
                // -1 means no message is running.
                if (startTime != -1L && now - startTime > watchdog.thresholdMillis) {
                    watchdog.logger.getLogger().info("AnrSourceNew", LogLevel.Debug, "We got a suspected ANR");
                    // Message.obtain copies the fields into a new Message, so the report does not
                    // depend on the live message after it finishes.
                    msg = Message.obtain(watchdog.getMessage());
                    HashMap stacks = watchdog.collectStackTraces();
                    sleepMillis(300);
                    // Report only if the same message is still executing
                    if (watchdog.getMessageStartTime() == startTime) {
                        if (watchdog.isResponsive()) {
                            watchdog.forEach(new AnrReportDispatch(watchdog, msg, stacks));
                        } else {
                            watchdog.logger.getLogger().info("AnrSourceNew", LogLevel.Basic, "Cancel fire ANR - Message queue might be down");
                        }
                        // Set even when the report is cancelled, so the start time is reset and
                        // the same message is not examined again.
                        reportedStatus = true;
                    }
                }

                if (reportedStatus) {
                    watchdog.setMessageStartTime(-1L);
                }
            } catch (Throwable e) {
                watchdog.logger.logError("Error in ANRWatchdog", e);
            }
        }
    }
}
