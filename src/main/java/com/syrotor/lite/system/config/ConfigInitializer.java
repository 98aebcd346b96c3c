package com.syrotor.lite.system.config;

import android.content.Context;

import com.syrotor.lite.system.Settings;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;

/**
 * Records, at start, the engine version and the settings in force to the file log.
 */
public final class ConfigInitializer {
    private static final String TAG = "ConfigInitializer";

    public ConfigInitializer(Logger logger, Settings settings, NetworkConfig networkConfig, String engineVersion,
            Context context) {
        logger.info(TAG, LogLevel.Basic, "Engine " + engineVersion + " in " + context.getPackageName());
        logger.info(TAG, LogLevel.Basic, "Settings: " + settings);
    }
}
