/*
 * Runs the engine once under Robolectric and prints what each call returned and what the collector
 * received. It grants the INTERNET permission, starts a local collector and points COLLECTOR_URL
 * at its port. It then turns the extended sensors on and starts the engine. It drives a host
 * activity through its lifecycle and calls each EngineState method once. The collector's events
 * are printed last, with their random identifiers removed, and the collector is stopped at the
 * end.
 */
package com.syrotor.lite.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.engine.EngineApi;
import com.syrotor.lite.engine.EngineState;
import com.syrotor.lite.host.HostActivity;
import com.syrotor.lite.system.Settings;
import com.syrotor.stubs.CollectorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * A host app's part, under Robolectric: start the engine against the collector stand-in on this
 * machine, show a screen, make each call once, and print what came back and what the collector got.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {
    /**
     * Makes one single-key map per value, in the order given. For example, items("offset", "120",
     * "480") gives two maps, {offset=120} and {offset=480}. With no values it gives an empty list.
     */
    private static ArrayList<HashMap<String, String>> items(String key, String... values) {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        for (String value : values) {
            HashMap<String, String> item = new HashMap<>();
            item.put(key, value);
            items.add(item);
        }
        return items;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so a checkCallingOrSelfPermission on INTERNET in the Robolectric
        // application finds it granted.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // Port 0 is passed here, and the port actually used is read back with getPort to build the
        // URL below.
        CollectorServer collector = new CollectorServer(0, new File("target/example-collector.jsonl"));
        Properties values = new Properties();
        values.setProperty("COLLECTOR_URL", "http://127.0.0.1:" + collector.getPort() + "/events");
        // Set before start, so start already sees the flag.
        EngineFlags.extendedSensors = true;
        EngineApi.start(null, new Settings(values), "example-account", "1.0", "release", app, "/example", null, false);
        EngineState state = EngineApi.getState();
        System.out.println("engine state: " + state.getClass().getSimpleName());

        // Drives one start, resume, pause and stop through any lifecycle callbacks registered on
        // the application.
        Robolectric.buildActivity(HostActivity.class).create().start().resume().pause().stop();

        state.logMessage("example: cart opened");
        System.out.println("logMessage: done");
        state.recordUserEvent("/cart", "add", "add-button", "primary", 1);
        System.out.println("recordUserEvent: done");
        state.recordEvents("scroll", items("offset", "120", "480"));
        System.out.println("recordEvents: 2 sub events under \"scroll\"");
        state.storeEvents("purchase", items("total", "19.99 EUR"));
        System.out.println("storeEvents: 1 event under \"purchase\"");
        state.reportJsError("example: undefined is not a function");
        System.out.println("reportJsError: done");
        state.reportThrowable(new IllegalStateException("example: payment refused"));
        System.out.println("reportThrowable: done");
        System.out.println("isValid(\"purchase\", \"19.99\"): " + state.isValid("purchase", "19.99"));
        System.out.println("isValid(\"\", \"19.99\"): " + state.isValid("", "19.99"));
        System.out.println("trySend: " + state.trySend());
        // The store comes before clearBuffers, so the second trySend shows what is sent after the
        // buffers were emptied.
        state.storeEvents("purchase", items("total", "never sent"));
        state.clearBuffers();
        System.out.println("clearBuffers, then trySend: " + state.trySend());

        System.out.println("the collector received " + collector.getEvents().size() + " events:");
        for (JSONObject event : collector.getEvents()) {
            // The identifier is a random UUID for each event; removing it keeps the printed output
            // the same from run to run.
            event.remove("identifier");
            System.out.println("  " + event);
        }
        collector.stop();
    }
}
