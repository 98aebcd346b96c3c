package com.syrotor.lite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.Debug;

import com.syrotor.lite.model.Event;
import com.syrotor.lite.system.database.marker.Marker;
import com.syrotor.lite.system.database.marker.MarkerSink;
import com.syrotor.lite.system.database.marker.MarkerStore;
import com.syrotor.lite.system.events.EventRecord;
import com.syrotor.lite.system.events.EventStore;
import com.syrotor.lite.system.events.IdentifierMapper;
import com.syrotor.lite.system.network.NetworkTransmitPolicy;
import com.syrotor.lite.util.encoding.AesCipher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rules the engine's jobs rest on: sending, markers, aliases and the event tables.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {
    private final EngineFixture fixture = new EngineFixture();
    private EngineState state;
    private EventStore store;

    @Before
    public void setUp() throws Exception {
        // Settings are read at start, so both must be set before fixture.start.
        fixture.settings.setProperty("Max Marker Events", "3");
        fixture.settings.setProperty("TRANSMIT_DB_READ_CHUNK_SIZE_EVENTS", "2");
        state = fixture.withCollector().start("release");
        store = EngineApi.system.getEventStore();
        // start itself stores events such as install and session, so the counts below are exact
        // only after this clear.
        state.clearBuffers();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Priority 5 with the flag false; the debugger test uses true for events that are still stored
     * while a debugger is attached.
     */
    private static Event event(String name, String value) {
        return new Event(name, 5, false, Event.data("value", value));
    }

    @Test
    public void aRefusedSendKeepsTheEvents() {
        // With the collector gone the send fails, trySend reports false, and the one event stays
        // in the table.
        fixture.collector.stop();
        store.addEvent(event("purchase", "1"));
        assertFalse(state.trySend());
        assertEquals(1, fixture.storedEvents().size());
    }

    @Test
    public void unforcedSendsWaitForTheThreshold() {
        // A fresh policy on the running system: shouldTransmit refuses the current time and
        // accepts a time 61 seconds earlier.
        NetworkTransmitPolicy policy = new NetworkTransmitPolicy(EngineApi.system, fixture.app);
        assertFalse(policy.shouldTransmit(new Date()));
        assertTrue(policy.shouldTransmit(new Date(System.currentTimeMillis() - 61_000)));
    }

    @Test
    public void markersAreKeptNewestFirstUpToTheLimitAndSinksHearOfEvictions() {
        MarkerStore markers = EngineApi.system.getDatabaseServices().getMarkerStore();
        List<String> evicted = new ArrayList<>();
        // With a limit of 3 the fourth marker evicts the first, and the sink hears only that
        // marker's identifier, id-1; the three plain messages carry none.
        markers.add(new MarkerSink() {
            @Override
            public void onMarkerIdentifier(String identifier) {
                evicted.add(identifier);
            }

            @Override
            public void onMarkerPair(String message, String identifier) {
            }
        });
        markers.logMessageWithIdentifier("first", "id-1");
        for (int i = 2; i <= 4; i++) {
            markers.logMessage("message " + i);
        }
        List<String> kept = new ArrayList<>();
        // A count of -1 returns every kept marker, newest first; the count of 2 below caps the
        // result.
        for (Marker marker : markers.getMarkers(-1, 0L)) {
            kept.add(marker.getJson().optString("message"));
        }
        assertEquals(List.of("message 4", "message 3", "message 2"), kept);
        assertEquals(2, markers.getMarkers(2, 0L).size());
        assertEquals(List.of("id-1"), evicted);
    }

    @Test
    public void rewritingMarkersAppliesAliasesAndDropsOwnAndUnknownOnes() throws Exception {
        // The four markers: sub-1 by subIdentifier, the record's own identifier event-1, an
        // unaliased subIdentifier, and the foreign identifier other.
        JSONArray markers = new JSONArray()
                .put(new JSONObject().put("identifier", "").put("subIdentifier", "sub-1"))
                .put(new JSONObject().put("identifier", "event-1").put("subIdentifier", ""))
                .put(new JSONObject().put("identifier", "").put("subIdentifier", "unknown"))
                .put(new JSONObject().put("identifier", "other").put("subIdentifier", ""));
        JSONObject data = new JSONObject().put("identifier", "event-1").put("markers", markers);
        // Gives EventRecord a row with the events table's four columns, with the data column
        // encrypted by AesCipher as EventRecord reads it.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "time", "data", "priority"});
        cursor.addRow(new Object[]{1L, 0L, AesCipher.encrypt(data.toString()), 5});
        // EventRecord reads the cursor's current row, so the cursor must sit on it first.
        cursor.moveToFirst();
        EventRecord record = new EventRecord(cursor);

        IdentifierMapper mapper = new IdentifierMapper(EngineApi.system);
        mapper.addAlias("sub-1", "parent-1");
        // Expected: sub-1 becomes identifier parent-1 with subIdentifier removed, the own and
        // unknown markers are dropped, and other is kept in order after it.
        mapper.rewriteMarkers(List.of(record));

        JSONArray rewritten = new JSONObject(record.getData()).getJSONArray("markers");
        assertEquals(2, rewritten.length());
        assertEquals("parent-1", rewritten.getJSONObject(0).getString("identifier"));
        assertEquals("other", rewritten.getJSONObject(1).getString("identifier"));
        assertFalse(rewritten.getJSONObject(0).has("subIdentifier"));
        // a mapper built without a system, and so without aliases, keeps only the foreign marker
        EventRecord again = new EventRecord(cursor);
        new IdentifierMapper(null).rewriteMarkers(List.of(again));
        assertEquals(1, new JSONObject(again.getData()).getJSONArray("markers").length());
    }

    @Test
    public void subEventsAreFoldedAcrossReadChunksAndClearedAfterwards() throws Exception {
        // Names alternate: even gets the values 0, 2 and 4, and odd gets 1 and 3.
        for (int i = 0; i < 5; i++) {
            store.addSubEvent(event(i % 2 == 0 ? "even" : "odd", String.valueOf(i)));
        }
        // Folding reads sub-events in chunks of 2 but still gives one event per name, so even's
        // count is 3 across chunk boundaries.
        store.aggregateSubEvents();
        List<EventRecord> events = fixture.storedEvents();
        assertEquals(2, events.size());
        assertEquals(3, new JSONObject(events.get(0).getData()).getJSONObject("data").getInt("count"));
        // The first fold cleared the sub-events, so a second fold adds no rows.
        store.aggregateSubEvents();
        assertEquals(2, fixture.storedEvents().size());
    }

    @Test
    public void deletingEventsKeepsTheExcludedNames() {
        store.addEvent(event("keep", "1"));
        store.addEvent(event("drop", "2"));
        store.addEvent(event(null, "3"));
        // Every event whose name is not listed is removed, including the one with a null name.
        store.deleteEvents(new String[]{"keep"});
        List<EventRecord> events = fixture.storedEvents();
        assertEquals(1, events.size());
        assertTrue(events.get(0).getData().contains("\"event\":\"keep\""));
        // An empty exclusion list deletes every row.
        store.deleteEvents(new String[0]);
        assertEquals(0, fixture.storedEvents().size());
    }

    /** A debugger that the test attaches and detaches. */
    @Implements(Debug.class)
    public static class ShadowDebugger {
        static boolean connected;

        @Implementation
        protected static boolean isDebuggerConnected() {
            return connected;
        }
    }

    @Test
    @Config(shadows = ShadowDebugger.class)
    public void withADebuggerOnlyAllowedEventsAreStoredAndSubEventsWaitForTheirFold() throws Exception {
        // While a debugger is connected, only events built with the true flag are stored, and the
        // sub-event is held back rather than folded.
        ShadowDebugger.connected = true;
        store.addEvent(new Event("allowed", 5, true, Event.data("value", "1")));
        store.addEvent(event("other", "2"));
        store.addSubEvent(new Event("folded", 5, true, Event.data("value", "3")));
        store.aggregateSubEvents();
        List<EventRecord> events = fixture.storedEvents();
        // Only allowed is in the table: other was dropped and folded was not yet written.
        assertEquals(1, events.size());
        assertTrue(events.get(0).getData().contains("\"event\":\"allowed\""));
        ShadowDebugger.connected = false;
        // Once the debugger is detached, the next fold writes folded as the second row with a
        // count of 1.
        store.aggregateSubEvents();
        assertEquals(1, new JSONObject(fixture.storedEvents().get(1).getData()).getJSONObject("data").getInt("count"));
    }
}
