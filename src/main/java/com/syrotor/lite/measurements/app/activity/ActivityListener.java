package com.syrotor.lite.measurements.app.activity;

/**
 * Receives activity lifecycle notifications from {@link ActivityTracker}.
 */
public interface ActivityListener {
    /**
     * Pause and resume arrive as separate calls; there is no stop callback.
     */
    void onStart(String name);

    void onPause(String name);

    void onResume(String name);
}
