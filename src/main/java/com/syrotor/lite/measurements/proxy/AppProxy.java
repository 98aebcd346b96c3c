package com.syrotor.lite.measurements.proxy;

import android.content.Context;

import com.syrotor.lite.measurements.app.MeasurementContext;

/**
 * The hosting app, as handed to the sensor factories.
 */
public interface AppProxy extends MeasurementContext {
    /** The context the host started the engine with: an Activity, when it started from one. */
    Context getContext();
}
