/*
 * Turns engine calls into rows of the shared event store and sends them. Crash, error and JS error
 * reports go through storeWithMarkers, which copies in the current markers and gives the event
 * priority 1. Item lists get priority 5, either as plain events or as sub events. trySend folds
 * the sub events, reads one chunk, posts it through the transport and deletes the sent rows only
 * after a 2xx answer. Building a Reporter registers it with the Java crash handler installer and
 * the native crash source.
 */
package com.syrotor.lite.sensors.reporting;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.app.crash.CrashHandlerInstaller;
import com.syrotor.lite.measurements.app.crash.CrashListener;
import com.syrotor.lite.measurements.app.crash.NativeCrashSource;
import com.syrotor.lite.measurements.app.crash.StackTraceFormatter;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.model.Event;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.Marker;
import com.syrotor.lite.system.database.marker.MarkerStore;
import com.syrotor.lite.system.events.EventCursor;
import com.syrotor.lite.system.events.EventRecord;
import com.syrotor.lite.system.events.EventStore;
import com.syrotor.lite.system.events.IdentifierMapper;
import com.syrotor.lite.system.keyvalue.KeyValueStore;
import com.syrotor.lite.system.network.NetworkTransmitPolicy;
import com.syrotor.lite.system.network.TransmitPolicy;
import com.syrotor.lite.util.JsonAccessException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Carries out the running engine's calls: markers, stored events and sub events, crash and error
 * reports, and sending the stored events to the collector. It also reports uncaught exceptions and
 * formats the Java stack for native crashes.
 */
public final class Reporter implements CrashListener, StackTraceFormatter {
    /**
     * Key in the key-value store for the epoch milliseconds of the last successful send.
     */
    private static final String LAST_SEND_TIME = "last_transmit_time";
    /**
     * Priority of the events and sub events from recordEvents and storeEvents.
     */
    private static final int PRIORITY = 5;
    /**
     * Priority of crash, error and JS error events.
     */
    private static final int ERROR_PRIORITY = 1;
    private final AppLogger system;
    private final EventStore store;
    private final MarkerStore markers;
    private final IdentifierMapper mapper;
    private final TransmitPolicy policy;

    public Reporter(AppCallbacks appCallbacks, AppLogger system, AppProxy appProxy) {
        this.system = system;
        this.store = system.getEventStore();
        this.markers = system.getDatabaseServices().getMarkerStore();
        this.mapper = new IdentifierMapper(system);
        this.policy = new NetworkTransmitPolicy(system, appProxy.getContext());
        // Both crash sources are made here and get this reporter; neither is kept in a field.
        new CrashHandlerInstaller(system).add(this);
        new NativeCrashSource(system, appProxy).add(this);
    }

    /**
     * A "User" marker located at the frame that called the engine state's logMessage.
     */
    public void logMessage(String message) {
        List<StackTraceElement> frames = Arrays.asList(new Throwable().getStackTrace());
        // frames 0 and 1 are this method and RunningEngine.logMessage
        markers.logCallerMessage(frames.subList(2, frames.size()), message);
    }

    public void reportCrash(String processIdentifier, String stacktrace, StackTraceElement[] frames) {
        // frame is the innermost frame as text, or an empty string when the trace has no frames.
        storeWithMarkers("crash", Event.data("process", processIdentifier, "stacktrace", stacktrace,
                "frame", frames.length > 0 ? frames[0].toString() : ""));
    }

    public void reportThrowable(Throwable throwable) {
        // type is the runtime class name, such as java.lang.IllegalStateException, not the
        // declared type.
        storeWithMarkers("error", Event.data("type", throwable.getClass().getName(),
                "message", throwable.getMessage(), "stacktrace", Log.getStackTraceString(throwable)));
    }

    public void reportJsError(String message) {
        storeWithMarkers("js_error", Event.data("message", message));
    }

    private void storeWithMarkers(String name, JSONObject data) {
        JSONArray recent = new JSONArray();
        // The markers are copied as JSON at this moment, so the report keeps them as they stood
        // when it was stored.
        for (Marker marker : markers.getMarkers(-1, 0L)) {
            recent.put(marker.getJson());
        }
        Event event = new Event(name, ERROR_PRIORITY, true, data);
        event.setMarkers(recent);
        store.addEvent(event);
    }

    /** Each item becomes a sub event; the sub events of one name are folded into one event when sent. */
    public void recordEvents(String name, ArrayList<HashMap<String, String>> items) {
        for (HashMap<String, String> item : items) {
            // Each map becomes one JSON object of string pairs; an empty list stores nothing.
            store.addSubEvent(new Event(name, PRIORITY, false, new JSONObject(item)));
        }
    }

    public void storeEvents(String name, ArrayList<HashMap<String, String>> items) {
        for (HashMap<String, String> item : items) {
            store.addEvent(new Event(name, PRIORITY, false, new JSONObject(item)));
        }
    }

    public boolean isValid(String name, String value) {
        // TextUtils.isEmpty counts null as empty, so a null name or value is invalid.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value);
    }

    public void clearBuffers() {
        store.deleteEvents(null);
    }

    /**
     * Sends one chunk of stored events, the sub events folded in first. Unless forced, only when
     * the transmit policy allows it since the last send. True when events were sent and deleted.
     */
    public boolean trySend(boolean force) {
        KeyValueStore values = system.getDatabaseServices().getKeyValueStore();
        // When no time has been stored, the default 0 makes the policy compare against the epoch.
        if (!force && !policy.shouldTransmit(new Date(values.getLong(LAST_SEND_TIME, 0L)))) {
            return false;
        }
        // Folding first lets the chunk read below include the folded sub events.
        store.aggregateSubEvents();
        EventCursor cursor = store.readEvents(system.getConfig().getInt("TRANSMIT_DB_READ_CHUNK_SIZE_EVENTS"), 0);
        List<EventRecord> rows = cursor.readRows();
        // The rows are already in memory, so the cursor is closed before any network work.
        cursor.close();
        if (rows.isEmpty()) {
            // With nothing to send, no post is made and the last send time stays as it was.
            return false;
        }
        mapper.rewriteMarkers(rows);
        JSONArray batch = new JSONArray();
        long lastId = -1;
        try {
            for (EventRecord row : rows) {
                batch.put(new JSONObject(row.getData()));
                // The highest id bounds the delete, not the last one read: rows with ids 7, 9 and
                // 8 give lastId 9.
                lastId = Math.max(lastId, row.getId());
            }
        } catch (JSONException e) {
            // A row that is not valid JSON stops the send with an unchecked exception; nothing is
            // posted or deleted.
            throw new JsonAccessException("Failed to read a stored event", e);
        }
        if (!system.getTransport().send(batch)) {
            // After a failed post the rows stay stored and the last send time is unchanged, so a
            // later call can send them again.
            return false;
        }
        // The delete comes before the time is recorded, so the stored time marks only sends whose
        // rows are gone.
        store.deleteUpTo("lite_event", lastId);
        values.putLong(LAST_SEND_TIME, system.now());
        return true;
    }

    @Override
    public void onCrash(long threadId, Throwable throwable) {
        // The process identifier is the pid of this process.
        reportCrash(String.valueOf(Process.myPid()), Log.getStackTraceString(throwable), throwable.getStackTrace());
    }

    @Override
    public String format(ArrayList<String> stackTraces) {
        // One trace per line, in list order; an empty list gives an empty string.
        return TextUtils.join("\n", stackTraces);
    }
}
