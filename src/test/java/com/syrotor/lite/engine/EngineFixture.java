package com.syrotor.lite.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.system.Settings;
import com.syrotor.lite.system.events.EventCursor;
import com.syrotor.lite.system.events.EventRecord;
import com.syrotor.stubs.CollectorServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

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
        return start(buildType, app);
    }

    /** Starts the engine with the given context, as a host does from its launcher Activity. */
    EngineState start(String buildType, Context context) throws Exception {
        for (String name : new String[]{"instance", "state", "system", "reporter"}) {
            clear(EngineApi.class, name);
        }
        clear(DatabaseChecker.class, "status");
        Field executor = AsyncTask.class.getDeclaredField("sDefaultExecutor");
        executor.setAccessible(true);
        executor.set(null, AsyncTask.SERIAL_EXECUTOR);
        // as on a device, where the platform's handler is always there
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });
        EngineApi.start(null, new Settings(settings), "account-1", "1.0-test", buildType, context,
                "/hostlogs", null, false);
        return EngineApi.getState();
    }

    /** The events the collector received under the given name, their data decoded. */
    List<JSONObject> received(String name) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : collector.getEvents()) {
            if (event.optString("event").equals(name)) {
                events.add(event);
            }
        }
        return events;
    }

    /** The rows of the events table, not yet sent. */
    List<EventRecord> storedEvents() {
        EventCursor cursor = EngineApi.system.getEventStore().readEvents(1000, 0);
        List<EventRecord> rows = cursor.readRows();
        cursor.close();
        return rows;
    }

    /** The engine's log files in the app's own files, as EngineApi places them without external storage. */
    File[] logFiles() {
        return new File(app.getFilesDir(), "/logs/appright").listFiles();
    }

    /** Every line of every log file, oldest file first; encrypted files are decrypted block by block. */
    List<String> logLines(boolean encrypted) throws Exception {
        File[] files = logFiles();
        Arrays.sort(files, Comparator.comparing(File::getName));
        List<String> lines = new ArrayList<>();
        for (File file : files) {
            byte[] content = Files.readAllBytes(file.toPath());
            if (!encrypted) {
                lines.addAll(Arrays.asList(new String(content, StandardCharsets.UTF_8).split("\n")));
                continue;
            }
            ByteBuffer blocks = ByteBuffer.wrap(content);
            byte[] iv = new byte[blocks.getInt()];
            blocks.get(iv);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("<LOG_KEY_PASSPHRASE>".getBytes()), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            while (blocks.hasRemaining()) {
                byte[] block = new byte[blocks.getInt()];
                blocks.get(block);
                lines.add(new String(cipher.doFinal(block), StandardCharsets.UTF_8).trim());
            }
        }
        return lines;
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
