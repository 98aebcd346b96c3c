package com.syrotor.lite.engine;

import static org.junit.Assert.assertTrue;

import com.syrotor.lite.system.logging.LogLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {
    private final EngineFixture fixture = new EngineFixture();

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void enabledEngineRuns() throws Exception {
        EngineState state = fixture.withCollector().start("release");
        assertTrue(state.getClass().getName(), state instanceof RunningEngine);
        state.getLogger().info("test", LogLevel.Basic, "hello");
        state.getMetrics().log(LogLevel.Basic, "metric");
    }
}
