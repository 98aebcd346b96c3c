/*
 * Starts the engine through EngineFixture under Robolectric and checks which EngineState start
 * returns and what ends up in the file log. Each test gets a fresh fixture, whose start clears the
 * engine's statics. tearDown resets the EngineFlags switches so a flag set by one test does not
 * carry into the next in the shared sandbox. Log content is read back with EngineFixture.logLines:
 * release runs read it as encrypted blocks and the debugLogging run reads it as plain text.
 */
package com.syrotor.lite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.system.logging.EncryptedLogWriter;
import com.syrotor.lite.system.logging.LogLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

/**
 * EngineApi.start as a host app calls it: the state it chooses and the file log it builds.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {
    private final EngineFixture fixture = new EngineFixture();

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Matches by substring because each line has a leading field before the ",INFO," part the
     * checks start with.
     */
    private static boolean anyContains(List<String> lines, String text) {
        for (String line : lines) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enabledEngineRunsAndItsLoggersWriteTheEncryptedFileLog() throws Exception {
        // The release build type with default settings gives a RunningEngine, and both its logger
        // and its metrics write into the same encrypted file log.
        EngineState state = fixture.start("release");
        assertTrue(state instanceof RunningEngine);
        state.getLogger().info("test", LogLevel.Basic, "shown line");
        state.getLogger().info("test", LogLevel.Debug, "debug line");
        state.getMetrics().log(LogLevel.Basic, "metric line");

        List<String> lines = fixture.logLines(true);
        // Each line is comma-separated: a leading field, then level, tag, LogLevel name and
        // message. The metrics logger writes under its own fixed tag.
        assertTrue(lines.toString(), anyContains(lines, ",INFO,test,Basic,shown line"));
        assertTrue(anyContains(lines, ",INFO,appright,Basic,metric line"));
        assertTrue(anyContains(lines, "Engine 1.0-test in com.syrotor.lite.host"));
        assertFalse("release logs drop Debug", anyContains(lines, "debug line"));
        // a log file opened again without append starts over, with its own IV header
        new EncryptedLogWriter(fixture.logFiles()[0].getPath(), false, fixture.app, null).write("again".getBytes());
        // logLines reads every file, so this equality also needs the earlier writes to have fit in
        // a single file.
        assertEquals(List.of("again"), fixture.logLines(true));
    }

    @Test
    public void debugLoggingWritesPlainLinesAndTheDisabledMessage() throws Exception {
        // Must be set before start, which reads it; fixture.stop turns it off again.
        EngineFlags.debugLogging = true;
        // With ENGINE_ENABLED false, start gives a DisabledEngineState but still builds the file
        // log, which this development run writes as plain lines.
        fixture.settings.setProperty("ENGINE_ENABLED", "false");
        EngineState state = fixture.start("development");
        assertTrue(state instanceof DisabledEngineState);
        List<String> lines = fixture.logLines(false);
        assertTrue(lines.toString(), anyContains(lines, ",INFO,"
                + EngineApi.class.getName() + ",Debug,Engine not starting - Setting set to false"));
    }

    @Test
    public void withoutInternetPermissionTheEngineStaysDisabled() throws Exception {
        // Takes back the grant made in EngineFixture's constructor, so start finds no INTERNET
        // permission.
        shadowOf(fixture.app).denyPermissions("android.permission.INTERNET");
        EngineState state = fixture.start("release");
        assertTrue(state instanceof DisabledEngineState);
        // This reason goes to the Android log, read through ShadowLog, not to the file log; only
        // the first entry under that tag is checked.
        assertTrue(anyContains(List.of(ShadowLog.getLogsForTag("appright").get(0).msg),
                "Unable to start: The service will not start. No INTERNET permission"));
    }

    @Test
    public void theLogRollsOverAndKeepsAtMostTheFileCount() throws Exception {
        // A 600-byte release limit with a count of 3 makes 100 lines roll over many times, so the
        // oldest files must be deleted, not merely multiplied.
        fixture.settings.setProperty("log_file_max_size_release", "600");
        fixture.settings.setProperty("log_file_count", "3");
        EngineState state = fixture.start("release");
        for (int i = 0; i < 100; i++) {
            state.getLogger().info("test", LogLevel.Basic, "line " + i);
        }
        File[] files = fixture.logFiles();
        // Exactly three remain, and each keeps the lite prefix.
        assertEquals(3, files.length);
        for (File file : files) {
            assertTrue(file.getName().startsWith("lite"));
        }
        // the newest file ends with the last line; each file decrypts on its own
        List<String> lines = fixture.logLines(true);
        // logLines sorts files by name, so this holds only if the newest file's name sorts last.
        assertTrue(lines.get(lines.size() - 1).endsWith("line 99"));
    }
}
