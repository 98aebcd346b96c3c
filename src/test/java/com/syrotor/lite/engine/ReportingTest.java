package com.syrotor.lite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The running engine's calls, from EngineApi.start to what the collector stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private final EngineFixture fixture = new EngineFixture();
    private EngineState state;

    @Before
    public void setUp() throws Exception {
        state = fixture.withCollector().start("release");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Builds the item list the recording calls take: one map per value, under the key value.
     */
    private static ArrayList<HashMap<String, String>> items(String... values) {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        for (String value : values) {
            HashMap<String, String> item = new HashMap<>();
            item.put("value", value);
            items.add(item);
        }
        return items;
    }

    @Test
    public void storedEventsReachTheCollectorOnceWithMarkersAndSubEventsFolded() throws Exception {
        state.logMessage("checkout opened");
        // Becomes a marker, with the path as message and the second argument as file_name.
        state.recordUserEvent("/cart", "buy", "buy-button", "primary", 2);
        // Stored as sub-events that the send folds into one scroll event, with a count and the
        // items in call order.
        state.recordEvents("scroll", items("first", "second"));
        // The euro sign checks that non-ASCII text survives storing and sending.
        state.storeEvents("purchase", items("42 €"));
        // Any stack trace serves here; only the process name is checked.
        state.reportCrash("proc-7", "java.lang.Error: native", new Throwable().getStackTrace());
        state.reportThrowable(new IllegalStateException("bad state"));
        state.reportJsError("undefined is not a function");

        assertTrue(state.trySend());
        assertEquals("42 €", fixture.received("purchase").get(0).getJSONObject("data").getString("value"));
        JSONObject scroll = fixture.received("scroll").get(0).getJSONObject("data");
        assertEquals(2, scroll.getInt("count"));
        assertEquals("second", scroll.getJSONArray("items").getJSONObject(1).getString("value"));
        assertEquals("proc-7", fixture.received("crash").get(0).getJSONObject("data").getString("process"));
        assertEquals("bad state", fixture.received("error").get(0).getJSONObject("data").getString("message"));
        JSONObject jsError = fixture.received("js_error").get(0);
        assertEquals("undefined is not a function", jsError.getJSONObject("data").getString("message"));

        // markers: newest first, the caller's frame for logMessage, subIdentifier dropped in the rewrite
        JSONArray markers = jsError.getJSONArray("markers");
        // Index 0 is the user event because markers come newest first.
        JSONObject user = markers.getJSONObject(0);
        assertEquals("/cart", user.getString("message"));
        assertEquals("buy", user.getString("file_name"));
        JSONObject message = markers.getJSONObject(1);
        assertEquals("checkout opened", message.getString("message"));
        // logMessage records the calling frame, which is this test class.
        assertEquals(getClass().getName(), message.getString("class_name"));
        assertFalse(message.has("subIdentifier"));

        // The send deleted what it sent, so the table is empty and the next send finds nothing.
        assertTrue(fixture.storedEvents().isEmpty());
        int received = fixture.collector.getEvents().size();
        assertFalse(state.trySend());
        assertEquals(received, fixture.collector.getEvents().size());
    }

    @Test
    public void clearBuffersDropsStoredEventsAndSubEvents() {
        // Empties the table of the events stored at start, so the final false comes only from the
        // cleared buffers.
        state.trySend();
        state.storeEvents("purchase", items("1"));
        state.recordEvents("scroll", items("1"));
        state.clearBuffers();
        assertFalse(state.trySend());
        assertTrue(fixture.received("purchase").isEmpty());
    }

    @Test
    public void isValidNeedsANameAndAValue() {
        assertTrue(state.isValid("purchase", "42"));
        // An empty name fails even with a value.
        assertFalse(state.isValid("", "42"));
    }

    @Test
    public void anUncaughtExceptionBecomesACrashEvent() throws Exception {
        // The exception escapes the thread and becomes exactly one crash event whose stack trace
        // text holds its message.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("uncaught boom");
        });
        thread.start();
        // The uncaught-exception handler runs on the thread before it ends, so join also waits for
        // the crash to be recorded.
        thread.join();
        assertTrue(state.trySend());
        List<JSONObject> crashes = fixture.received("crash");
        assertEquals(1, crashes.size());
        assertTrue(crashes.get(0).getJSONObject("data").getString("stacktrace").contains("uncaught boom"));
    }
}
