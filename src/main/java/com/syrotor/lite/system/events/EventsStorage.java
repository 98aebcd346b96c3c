/*
 * Stores events and sub events as encrypted JSON rows in a local database file and drives their
 * aggregation. addEvent and addSubEvent apply the debugger and engine checks, then queueEvent
 * writes a row to lite_event or lite_sub_event. aggregateSubEvents reads the counted sub events in
 * chunks and hands them to the aggregation Logger. Inside one transaction it then writes each
 * result back as an event and deletes the sub events it read. The database wrapper is built once
 * in the constructor; if that fails it stays null, and each method that reaches the database
 * throws through requireDatabase.
 */
package com.syrotor.lite.system.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Debug;

import com.syrotor.lite.aggregation.Logger;
import com.syrotor.lite.model.Event;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.DatabaseWrapper;
import com.syrotor.lite.system.database.Migration;
import com.syrotor.lite.system.database.migration2.EventTable;
import com.syrotor.lite.system.database.migration2.MarkerTable;
import com.syrotor.lite.system.database.migration2.SchemaTable;
import com.syrotor.lite.system.database.migration2.SubEventTable;
import com.syrotor.lite.system.database.migration2.UpgradeTable;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.util.JsonAccessException;
import com.syrotor.lite.util.encoding.AesCipher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventsStorage implements EventStore {
    private static String TAG = "EventsStorage";
    private Context context;
    /**
     * Null when building the wrapper threw; requireDatabase turns that into a JsonAccessException.
     */
    private DatabaseWrapper database;
    /**
     * Aggregation logger that merges sub events, separate from the diagnostic logger reached
     * through system.
     */
    private Logger logger;
    private AppLogger system;

    public EventsStorage(AppLogger system, Context context, Logger logger) {
        this.system = system;
        try {
            // Passes the five table migrations, in this order, to the wrapper.
            Migration[] migrations = new Migration[]{new EventTable(this.system.getLogger()), new SubEventTable(this.system.getLogger()), new MarkerTable(this.system.getLogger()), new SchemaTable(this.system.getLogger()), new UpgradeTable(this.system.getLogger())};
            this.database = new DatabaseWrapper(context, "dwevents.db", this.system.getLogger(), migrations);
        } catch (Throwable e) {
            this.database = null;
        }
        this.context = context;
        this.logger = logger;
    }

    /**
     * Builds len question marks for a SQL IN list, e.g. len 3 gives "?, ?, ?"; for len 0 or below
     * it still returns a single "?".
     */
    private static String placeholders(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len - 1; i++) {
            sb.append("?, ");
        }
        sb.append("?");
        return sb.toString();
    }

    /**
     * Returns the "event" field of an aggregated event, or null after logging when the field is
     * missing; rows with a null name are removed by any deleteEvents call.
     */
    private String eventName(JSONObject jsonObject) {
        String eventName = null;
        try {
            eventName = jsonObject.getString("event");
        } catch (JSONException e) {
            this.system.getLogger().exception(TAG, LogLevel.Functionality, "unable to get event name from sub event", e);
        }
        return eventName;
    }

    /**
     * Returns false when the event is skipped (debugger attached and the event not allowed while
     * debugging, or engine disabled), for null or empty data, or when insert reports a negative
     * row id. addEvent and addSubEvent check the skips first and count them as success.
     */
    private boolean queueEvent(String tableName, String data, String eventName, int priority, boolean allowedWhileDebugging) {
        if (Debug.isDebuggerConnected() && !allowedWhileDebugging) {
            this.system.getLogger().info(TAG, LogLevel.Debug, "*DB* - did not added event because debugger is connected");
            return false;
        } else if (isEngineDisabled()) {
            return false;
        } else {
            if (data != null && data.length() > 0) {
                try {
                    // Parsed only so malformed JSON is logged; the row is stored even when parsing
                    // fails.
                    new JSONObject(data);
                } catch (JSONException jsonParseException) {
                    this.system.getLogger().exception(TAG, LogLevel.Basic, "Exception: ", jsonParseException);
                }
                this.system.getLogger().info(TAG, LogLevel.Debug, "queuing new event (" + tableName + "): " + data);
                ContentValues item = new ContentValues();
                // time is wall-clock milliseconds; the data column holds ciphertext that
                // EventRecord decrypts on reading.
                item.put("time", Long.valueOf(System.currentTimeMillis()));
                item.put("data", AesCipher.encrypt(data));
                item.put("event_name", eventName);
                item.put("priority", Integer.valueOf(priority));
                // insert returns a row id, and a negative id counts as failure.
                if (this.database.insert(tableName, item) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Called first by each database operation, so a failed constructor surfaces as a
     * JsonAccessException wrapping a NullPointerException.
     */
    private void requireDatabase() {
        if (this.database == null) {
            throw new JsonAccessException("DB is null", new NullPointerException("DB is null"));
        }
    }

    /**
     * Reads the enabled flag from config on every call, so a change applies to the next event;
     * each skip is logged.
     */
    private boolean isEngineDisabled() {
        if (this.system.getConfig().isEnabled()) {
            return false;
        }
        this.system.getLogger().info(TAG, LogLevel.Debug, "*DB* - did not add event because engine is disabled");
        return true;
    }

    @Override
    public final long getDatabaseSize() {
        // Size in bytes of the database file; java.io.File.length gives 0 when the file does not
        // exist.
        return this.context.getDatabasePath("dwevents.db").length();
    }

    @Override
    public final EventCursor readEvents(int maxItems, int skipLastModIds) {
        requireDatabase();
        // Wraps at most maxItems rows of lite_event for reading; the caller must close the
        // returned EventCursor.
        return new EventCursor(this.database.queryLimited("lite_event", maxItems, -1));
    }

    @Override
    public final void deleteUpTo(String tableName, long maxItemId) {
        requireDatabase();
        // Removes rows whose _id is at most maxItemId, e.g. maxItemId 42 builds the clause
        // "_id<=42".
        this.database.deleteRows(tableName, "_id" + "<=" + maxItemId, null);
    }

    @Override
    public final void deleteEvents(String[] exclude) {
        requireDatabase();
        // A null or empty exclude empties both tables. Otherwise only rows whose event_name is in
        // exclude are kept.
        if (exclude == null || exclude.length == 0) {
            this.database.deleteTable("lite_sub_event");
            this.database.deleteTable("lite_event");
            return;
        }
        // With exclude {"a", "b"} the clause reads "event_name is null or event_name not in (?,
        // ?)", bound to a and b, so rows without a name go as well.
        this.database.deleteRows("lite_event", "event_name is null or event_name not in (" + placeholders(exclude.length) + ")", exclude);
        this.database.deleteRows("lite_sub_event", "event_name is null or event_name not in (" + placeholders(exclude.length) + ")", exclude);
    }

    @Override
    public final boolean addEvent(Event event) {
        requireDatabase();
        // Skipped events count as success here, so callers treat them as handled and do not retry.
        if (Debug.isDebuggerConnected() && !event.isAllowedWhileDebugging()) {
            this.system.getLogger().info(TAG, LogLevel.Debug, "*DB* - did not added event because debugger is connected");
            return true;
        } else if (isEngineDisabled()) {
            return true;
        } else {
            // Events are serialized with toJson(true); sub events use toJson(false).
            return queueEvent("lite_event", event.toJson(true).toString(), event.getName(), event.getPriority(), event.isAllowedWhileDebugging());
        }
    }

    /**
     * Reads all sub events in chunks, stores their aggregation as events and
     * removes the sub events that were read.
     */
    @Override
    public final void aggregateSubEvents() {
        requireDatabase();
        // Maximum number of rows requested per read.
        int chunkSize = this.system.getConfig().getInt("TRANSMIT_DB_READ_CHUNK_SIZE_EVENTS");
        int totalRows = 0;
        Cursor query = null;
        try {
            // Counts sub events first; totalRows caps how many rows this pass reads, so rows added
            // afterwards are not read in this pass.
            query = this.database.query("lite_sub_event", new String[]{"count(*) as cnt"}, null, null, null, null, null);
            if (query == null) {
                return;
            }
            query.moveToFirst();
            totalRows = query.getInt(0);
        } finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        int rowsRead = 0;
        // Highest _id seen; it stays -1 when nothing was read, which later skips the delete.
        long lastReadId = -1;
        List<JSONObject> subEvents = new ArrayList();
        while (true) {
            List<JSONObject> partial = new ArrayList();
            EventCursor cursor = null;
            try {
                requireDatabase();
                // Each read passes chunkSize and the running rowsRead count to queryLimited.
                cursor = new EventCursor(this.database.queryLimited("lite_sub_event", chunkSize, rowsRead));
                for (EventRecord event : (List<EventRecord>) cursor.readRows()) {
                    try {
                        partial.add(new JSONObject(event.getData()));
                    } catch (JSONException e) {
                        this.system.getLogger().exception(TAG, LogLevel.Basic, "exception in parse json of sub event", e);
                    }
                    // A row whose data is not valid JSON is left out of aggregation but still
                    // counts toward rowsRead and lastReadId, so it is deleted with the rest.
                    lastReadId = Math.max(lastReadId, event.getId());
                    rowsRead++;
                    // Stops mid-chunk once totalRows rows are read, e.g. with totalRows 250 and
                    // chunkSize 100, reads of 100, 100 and 50 rows end the loop.
                    if (rowsRead >= totalRows) {
                        break;
                    }
                }
                subEvents.addAll(partial);
                cursor.close();
                // An empty chunk also ends the loop, so rows deleted since the count cannot keep
                // it running.
                if (partial.size() == 0 || rowsRead >= totalRows) {
                    break;
                }
            } catch (Throwable throwable) {
                // Closes the current cursor before rethrowing; this failure happens before the
                // transaction and leaves the method.
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
        }
        // Aggregation runs before the transaction; only the writes and the delete are inside it.
        List<JSONObject> aggregatedEvents = this.logger.aggregate(subEvents, true);
        try {
            // From here to commit, the new events and the sub event delete succeed or roll back
            // together.
            this.database.beginTransaction();
            this.system.getLogger().info(TAG, LogLevel.Basic, "****start writing aggregated events " + aggregatedEvents.size());
            for (JSONObject aggregated : aggregatedEvents) {
                // Aggregated events are always queued with priority 10, and not while debugging.
                // One that is not stored rolls back the pass, so its sub events are kept.
                if (!queueEvent("lite_event", aggregated.toString(), eventName(aggregated), 10, false)) {
                    throw new JsonAccessException("aggregated event not stored", null);
                }
            }
            requireDatabase();
            this.system.getLogger().info(TAG, LogLevel.Functionality, "EventsStorage - clear from " + "lite_sub_event" + " started");
            // This query only supplies the row count for the log line.
            Cursor subEventQuery = this.database.query("lite_sub_event", null, null, null, null, null, null);
            if (subEventQuery != null) {
                // Deletes up to the highest id read, e.g. lastReadId 250 gives "_id<=250"; with
                // nothing read, nothing is deleted.
                if (lastReadId > 0) {
                    try {
                        int count = subEventQuery.getCount();
                        int deletedRows = this.database.deleteRows("lite_sub_event", "_id<=" + lastReadId, null);
                        this.system.getLogger().info(TAG, LogLevel.Functionality, "EventsStorage - delete row succeeded? " + (deletedRows > 0) + " deleted " + deletedRows + "/" + count + " rows from lite_sub_event");
                    } catch (Throwable deleteFailure) {
                        // Closes the count cursor before the outer catch rolls back.
                        if (!subEventQuery.isClosed()) {
                            subEventQuery.close();
                        }
                        throw deleteFailure;
                    }
                }
                if (!subEventQuery.isClosed()) {
                    subEventQuery.close();
                }
            }
            this.system.getLogger().info(TAG, LogLevel.Basic, "****end writing aggregated events");
            this.database.commitTransaction();
        } catch (Exception ex) {
            this.database.rollbackTransaction();
            this.system.getLogger().exception(TAG, LogLevel.Basic, "Failed with Exception", ex);
        }
    }

    @Override
    public final boolean addSubEvent(Event event) {
        requireDatabase();
        // Same skips as addEvent: a debugger block or a disabled engine returns true, otherwise
        // the queueEvent result is returned.
        if (!Debug.isDebuggerConnected() || event.isAllowedWhileDebugging()) {
            return isEngineDisabled() || queueEvent("lite_sub_event", event.toJson(false).toString(), event.getName(), event.getPriority(), event.isAllowedWhileDebugging());
        } else {
            this.system.getLogger().info(TAG, LogLevel.Debug, "*DB* - did not added event because debugger is connected");
            return true;
        }
    }

    public final String getDatabasePath() {
        // Absolute path of the same file whose size getDatabaseSize reports.
        return this.context.getDatabasePath("dwevents.db").getAbsolutePath();
    }

    @Override
    public final Logger getLogger() {
        // Returns the aggregation logger given to the constructor, not the system logger.
        return this.logger;
    }
}
