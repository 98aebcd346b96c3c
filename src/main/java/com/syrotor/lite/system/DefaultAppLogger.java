/*
 * Builds the engine's shared services once in its constructor and afterwards hands out those same
 * instances, so every caller of the getters shares one transport, database provider and event
 * store. All the logging methods go to the one Logger. logError uses the fixed tag, and warn and
 * logException use the tag the caller passes.
 */
package com.syrotor.lite.system;

import android.content.Context;

import com.syrotor.common.Permissions;
import com.syrotor.common.SystemUtils;
import com.syrotor.lite.aggregation.NameGroupingLogger;
import com.syrotor.lite.system.config.NetworkConfig;
import com.syrotor.lite.system.database.DatabaseProvider;
import com.syrotor.lite.system.events.EventStore;
import com.syrotor.lite.system.events.EventsStorage;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.TaggedLogger;

/**
 * The services of a running engine. A null transport or network config is built from the
 * settings: the collector's address is COLLECTOR_URL, and a "development" build type marks it as a
 * development collector.
 */
public final class DefaultAppLogger implements AppLogger {
    /**
     * Tag of the tagged logger and of the entries written by logError.
     */
    private static final String TAG = "appright";
    private final Logger logger;
    private final TaggedLogger taggedLogger;
    private final Settings settings;
    private final Context context;
    private final String engineVersion;
    private final Transport transport;
    private final DatabaseProvider databaseProvider;
    private final EventStore eventStore;

    public DefaultAppLogger(Transport transport, Settings settings, String stdLogsPath, String accountId,
            Context context, String buildType, String engineVersion, NetworkConfig networkConfig,
            boolean allowExternal, Logger logger) {
        this.logger = logger;
        this.taggedLogger = new TaggedLogger(TAG, logger);
        this.settings = settings;
        this.context = context;
        this.engineVersion = engineVersion;
        // Only the transport built below reads this config, so a transport that is passed in makes
        // it unused. For example, a buildType of "release" gives a non-development config for
        // COLLECTOR_URL.
        if (networkConfig == null) {
            networkConfig = new NetworkConfig(settings.getValue("COLLECTOR_URL"), buildType.equals("development"));
        }
        this.transport = transport != null ? transport : new Transport(networkConfig, accountId, logger);
        // Both are handed this before the constructor ends, so they are built last. At that point
        // every field except eventStore is set, so getEventStore would return null to the database
        // provider.
        this.databaseProvider = new DatabaseProvider(context, this);
        this.eventStore = new EventsStorage(this, context, new NameGroupingLogger());
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public TaggedLogger getTaggedLogger() {
        return taggedLogger;
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.exception(TAG, LogLevel.Basic, message, throwable);
    }

    @Override
    public void warn(String tag, String message) {
        // Logged at info level, not as an error, under the caller's tag.
        logger.info(tag, LogLevel.Basic, message);
    }

    @Override
    public void logException(String tag, Exception exception) {
        // The message is always the word Exception; the details are in the exception passed.
        logger.exception(tag, LogLevel.Basic, "Exception", exception);
    }

    @Override
    public long now() {
        return SystemUtils.now();
    }

    @Override
    public Settings getConfig() {
        return settings;
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // Checks the context passed in, not the one this object holds.
        return Permissions.hasPermission(context, permission);
    }

    @Override
    public Runtime getNativeLoader() {
        // The JVM runtime, whose loadLibrary loads native libraries.
        return Runtime.getRuntime();
    }

    @Override
    public String getDeviceId() {
        // Read from the platform on each call; the value is not cached.
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getSdkVersion() {
        return engineVersion;
    }

    @Override
    public DatabaseProvider getDatabaseServices() {
        return databaseProvider;
    }

    @Override
    public EventStore getEventStore() {
        return eventStore;
    }

    @Override
    public Transport getTransport() {
        return transport;
    }
}
