/*
 * Measures how long the current message has been running. onDispatch stamps a start time and
 * stores the message, and onFinish resets the time to -1. A daemon AnrWatchdogThread, started by
 * the constructor, polls these values; when a message passes the configured threshold, it gathers
 * all thread stacks and reports through the registered AnrReporters. setEnabled sets a
 * responsiveness flag that lets the poller cancel a report. Time, message and flag each have their
 * own lock because the hooks and the poller run on different threads.
 */
package com.syrotor.lite.measurements.app.anr;

import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageHook;
import com.syrotor.lite.measurements.app.messages.PooledMessage;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.util.CopyOnWriteCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Recorder for collecting information about blocked messages on the message
 * queue.
 */
public final class AnrWatchdog extends CopyOnWriteCollector<AnrReporter> implements MessageHook {
    private final Object timeLock = new Object();
    private final Object messageLock = new Object();
    private final Object flagLock = new Object();
    private final long mainThreadId;
    final AppLogger logger;
    private Message lastMessage;
    private long messageStartTime;
    private boolean responsive = true;
    /**
     * Milliseconds a message may run before the poller treats it as blocked. It is read once from
     * the ANR_MESSAGE_DELAY_THRESH config entry.
     */
    long thresholdMillis;

    public AnrWatchdog(AppLogger logger, MeasurementContext context) {
        this.logger = logger;
        messageStartTime = -1L;
        thresholdMillis = logger.getConfig().getLong("ANR_MESSAGE_DELAY_THRESH");
        context.getHooks().add(this);
        // Assigned before the thread starts, so collectStackTraces on the poller sees it:
        // Thread.start orders earlier writes before the new thread's actions.
        this.mainThreadId = context.getMainThreadId();
        logger.getLogger().info("AnrSourceNew", LogLevel.Basic, "AnrSource constructor: creating thread");
        Thread thread = new Thread(new AnrWatchdogThread(this));
        thread.setName("ANR Watchdog Thread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Updates the start time of the currently executing message. If set to
     * -1, the watch dog will not track any activity.
     */
    void setMessageStartTime(long time) {
        synchronized (timeLock) {
            messageStartTime = time;
        }
    }

    /**
     * The message that is currently executing.
     */
    Message getMessage() {
        synchronized (messageLock) {
            return lastMessage;
        }
    }

    /**
     * Gets the start time of the currently executing message, or
     * -1 if none.
     */
    long getMessageStartTime() {
        synchronized (timeLock) {
            return messageStartTime;
        }
    }

    /**
     * Whether the message queue is currently responsive.
     */
    boolean isResponsive() {
        synchronized (flagLock) {
            return responsive;
        }
    }

    /**
     * Builds a map from thread name to a list of frames formatted as class::method (file:line).
     * The main thread is keyed as Main Thread, and an unnamed thread with id 12 becomes Thread
     * #12. Threads sharing a name share one list, and a thread with no frames gets no entry
     * because the key is created inside the frame loop.
     */
    public final HashMap collectStackTraces() {
        HashMap result = new HashMap();
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        for (Thread thread : stacks.keySet()) {
            String threadName = thread.getName();

            if (thread.getId() == mainThreadId)
                threadName = "Main Thread";

            if (threadName.length() == 0) {
                threadName = "Thread #" + thread.getId();
            }
            for (StackTraceElement element : stacks.get(thread)) {
                if (!result.containsKey(threadName)) {
                    result.put(threadName, new ArrayList<String>());
                }
                String stackTraceItem = element.getClassName() + "::" + element.getMethodName() + " (" + element.getFileName() + ":" + element.getLineNumber() + ")";
                ((ArrayList<String>) result.get(threadName)).add(stackTraceItem);
            }
        }
        return result;
    }

    @Override
    public final void onDispatch(Message msg) {
        setMessageStartTime(logger.now());
        synchronized (messageLock) {
            lastMessage = msg;
        }
    }

    @Override
    public final void onFinish(Message msg) {
        setMessageStartTime(-1L);
    }

    @Override
    public final void onRecord(PooledMessage message) {

    }

    @Override
    public final void setEnabled(boolean enabled) {
        synchronized (flagLock) {
            responsive = enabled;
        }
        // Disabling also resets the start time, so the poller's recheck no longer matches and no
        // report fires. Enabling leaves the time as it is.
        if (!enabled) {
            setMessageStartTime(-1L);
        }
    }
}
