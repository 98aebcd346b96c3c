/*
 * Each lifecycle, ANR and AsyncTask report becomes an event with priority 5 in the AppLogger's
 * event store. Resume and pause also go on to the screen listeners. Only the AppLogger is kept
 * from the constructor's arguments.
 */
package com.syrotor.lite.measurements.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.syrotor.lite.measurements.app.activity.ActivityListener;
import com.syrotor.lite.measurements.app.anr.AnrReporter;
import com.syrotor.lite.measurements.app.asynctask.AsyncTaskListener;
import com.syrotor.lite.measurements.app.messages.MessageEventData;
import com.syrotor.lite.measurements.app.ui.ScreenListener;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.model.Event;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.CopyOnWriteCollector;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Turns what the measurements report into stored events, and tells the screen listeners when a
 * screen is shown (resumed) and hidden (paused).
 */
public final class DefaultAppCallbacks implements AppCallbacks, ActivityListener, AnrReporter, AsyncTaskListener {
    /**
     * Every event stored from this class shares this priority, and none of them is allowed while
     * debugging.
     */
    private static final int PRIORITY = 5;
    private final AppLogger system;
    /**
     * Copy-on-write, so listeners can be added while a resume or pause is being dispatched to
     * them.
     */
    private final CopyOnWriteCollector<ScreenListener> screenListeners = new CopyOnWriteCollector<ScreenListener>();

    public DefaultAppCallbacks(AppLogger system, AppProxy appProxy, String engineVersion, String buildType,
            Context context) {
        this.system = system;
    }

    /**
     * The pairs alternate key, value. For example, ("name", n, "action", "start") becomes
     * {"name":n,"action":"start"}.
     */
    private void store(String name, Object... pairs) {
        system.getEventStore().addEvent(new Event(name, PRIORITY, false, Event.data(pairs)));
    }

    @Override
    public final CopyOnWriteCollector<ScreenListener> getScreenListeners() {
        return screenListeners;
    }

    @Override
    public final void onStart(String name) {
        store("activity", "name", name, "action", "start");
    }

    @Override
    public final void onResume(String name) {
        store("activity", "name", name, "action", "resume");
        // The event is stored first, then the listeners are told; a listener that throws still
        // leaves the resume recorded.
        screenListeners.forEach(listener -> ((ScreenListener) listener).onShow());
    }

    @Override
    public final void onPause(String name) {
        store("activity", "name", name, "action", "pause");
        screenListeners.forEach(listener -> ((ScreenListener) listener).onHide());
    }

    @Override
    public final void report(Message oldMessage, MessageEventData record, HashMap threads) {
        // The message goes in as plain JSON, with no Base64 encoding. The threads map is wrapped
        // as a JSONObject.
        store("anr", "message", record.toJson(false), "threads", new JSONObject(threads));
    }

    @Override
    public final void onTaskStart(AsyncTask task) {
        // Only the task's class name is recorded, so two tasks of the same class cannot be told
        // apart.
        store("async_task", "task", task.getClass().getName(), "action", "start");
    }

    @Override
    public final void onTaskEnd(AsyncTask task) {
        store("async_task", "task", task.getClass().getName(), "action", "end");
    }
}
