package com.syrotor.lite.measurements.app;

import com.syrotor.lite.measurements.app.ui.ScreenListener;
import com.syrotor.lite.util.Collector;

/**
 * What the measurements report to.
 */
public interface AppCallbacks {
    /** Told when the app's screens are shown and hidden. */
    Collector<ScreenListener> getScreenListeners();
}
