package com.syrotor.lite.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.system.Settings;
import com.syrotor.stubs.CollectorServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Starts the engine as a host app does, in a Robolectric app that grants INTERNET, with the
 * collector stand-in on a free port of this machine. The engine's statics outlive a test in the
 * shared sandbox, so each start first clears them.
 */
final class EngineFixture {
    final Application app = RuntimeEnvironment.getApplication();
    final Properties settings = new Properties();
    CollectorServer collector;

    EngineFixture() {
        shadowOf(app).grantPermissions("android.permission.INTERNET");
    }

    EngineFixture withCollector() throws IOException {
        collector = new CollectorServer(0, new File(app.getFilesDir(), "collector.jsonl"));
        settings.setProperty("COLLECTOR_URL", "http://127.0.0.1:" + collector.getPort() + "/events");
        return this;
    }

    EngineState start(String buildType) throws Exception {
        for (String name : new String[]{"instance", "state", "system", "reporter"}) {
            clear(EngineApi.class, name);
        }
        clear(DatabaseChecker.class, "status");
        Field executor = AsyncTask.class.getDeclaredField("sDefaultExecutor");
        executor.setAccessible(true);
        executor.set(null, AsyncTask.SERIAL_EXECUTOR);
        Thread.setDefaultUncaughtExceptionHandler(null);
        EngineApi.start(null, new Settings(settings), "account-1", "1.0-test", buildType, app,
                "/hostlogs", null, false);
        return EngineApi.getState();
    }

    void stop() {
        EngineFlags.debugLogging = false;
        EngineFlags.extendedSensors = false;
        if (collector != null) {
            collector.stop();
        }
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
