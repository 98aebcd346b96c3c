/*
 * Starts the engine once per process and exposes the chosen EngineState through static fields.
 * start runs DatabaseChecker, builds a file logger from settings and runs ConfigInitializer. It
 * then picks DisabledEngineState when the checks fail, when the settings are disabled or when
 * construction throws, and RunningEngine otherwise. The running constructor wires the app logger,
 * proxy, callbacks, sensor factories and reporter; RunningEngine reads system and reporter from
 * this class, so both must be set before it handles calls.
 */
package com.syrotor.lite.engine;

import android.content.Context;
import android.util.Log;

import com.syrotor.common.Permissions;
import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.measurements.app.DefaultAppCallbacks;
import com.syrotor.lite.measurements.proxy.DefaultAppProxy;
import com.syrotor.lite.sensors.reporting.Reporter;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.DefaultAppLogger;
import com.syrotor.lite.system.Settings;
import com.syrotor.lite.system.Transport;
import com.syrotor.lite.system.config.ConfigInitializer;
import com.syrotor.lite.system.config.NetworkConfig;
import com.syrotor.lite.system.logging.AndroidLogger;
import com.syrotor.lite.system.logging.AsyncLogger;
import com.syrotor.lite.system.logging.CompositeLogger;
import com.syrotor.lite.system.logging.FormattingLogger;
import com.syrotor.lite.system.logging.LevelFilterLogger;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.RollingFileLog;

public class EngineApi {
	/**
	 * Assigned last by the running constructor and left null on the disabled path; RunningEngine
	 * forwards most calls to it.
	 */
	static Reporter reporter;
	private static final String TAG = EngineApi.class.getName();
	private static EngineApi instance = null;
	private static final Object lock = new Object();
	/**
	 * The no-argument constructor resets this to null, so a running constructor that threw after
	 * assigning it leaves no partly built logger here.
	 */
	static AppLogger system = null;
	/**
	 * Set by start before either constructor runs, because the running constructor calls
	 * attachListener and startListening on it.
	 */
	private static EngineState state = null;

	private EngineApi() {
		system = null;
	}

	private
	EngineApi(
			Transport transport,
			Settings settings,
			String accountId,
			String engineVersion,
			String buildType,
			Context context,
			String stdLogsPath,
			NetworkConfig networkConfig,
            boolean allowExternal,
			Logger fileLogger
	) {
		system = new DefaultAppLogger(
				transport,
				settings,
				stdLogsPath,
				accountId,
				context,
				buildType,
				engineVersion,
				networkConfig,
                allowExternal,
				fileLogger
		);

		// add our measurements
		DefaultAppProxy appProxy = new DefaultAppProxy(context, system);
		DefaultAppCallbacks appCallbacks = new DefaultAppCallbacks(
				system,
				appProxy,
				engineVersion,
				buildType,
				context
		);
		// Sensor factories are registered after system is assigned because MeasurementRegistry
		// logs skipped factories through it.
		MeasurementRegistry.createMeasurements(appCallbacks, system, appProxy);
		// The first call adds a screen listener to appCallbacks; the second registers on system's
		// marker store, which needs system assigned above.
		state.attachListener(appCallbacks);
		state.startListening();

		system.getLogger().info(TAG, LogLevel.Debug, "Created EngineAPI");
		system.getTaggedLogger().log(LogLevel.Basic, "Engine started.");

		reporter = new Reporter(appCallbacks,
				system, appProxy
		);
	}

	/**
	 * Null until start has run; after that it never changes, since start acts only while instance
	 * is null.
	 */
	public static EngineApi getInstance() {
		return instance;
	}

	public static void start(
			Transport transport,
			Settings settings,
			String accountId,
			String engineVersion,
			String buildType,
			Context context,
			String stdLogsPath,
			NetworkConfig networkConfig,
			boolean allowExternal
	) {
		synchronized (lock) {
			// Any later call returns without effect, even with different arguments.
			if (instance == null) {
                InitStatus status = DatabaseChecker.checkStatus(context);
                boolean okToStart = true;
				if (!status.isOk()) {
					Log.e("appright", "Unable to start: " + status.getMessage());
					okToStart = false;
				}
				if (okToStart) {
					String logFileMaxSizePropertyName;
					// Any build type other than "development" uses the release size setting.
					if (buildType.equals("development")) {
						logFileMaxSizePropertyName = "log_file_max_size_development";
					} else {
						logFileMaxSizePropertyName = "log_file_max_size_release";
					}

					int maxSize = settings.getInt(logFileMaxSizePropertyName);
					int maxCount = settings.getInt("log_file_count");

					String directoryName = stdLogsPath;

                    boolean useExternal = true;


                    // External storage is used only when WRITE_EXTERNAL_STORAGE is granted and
                    // allowExternal is true; otherwise logs go to the fixed directory below and
                    // the storage factories receive false.
                    if(!Permissions.hasPermission(
                            context,
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                            ) || !allowExternal
                            ){
                        useExternal = false;
                        directoryName = "/logs/appright";
						Log.d("DebugMeas", "External Memory not available");
                    }

					Logger fileLogger;
					// With debug logging on, every line also goes to AndroidLogger and the file
					// filter is set at Debug through PlainLogStorageFactory. Otherwise the filter
					// is set at Functionality and files are written through LogStorageFactory,
					// whose writers are EncryptedLogWriter.
					if(EngineFlags.debugLogging) {

						CompositeLogger composite = new CompositeLogger();
						composite.addLogger(new AndroidLogger());
						Logger eventLogger = new LevelFilterLogger(
								new FormattingLogger(
										new RollingFileLog(
												directoryName,
												"lite",
												maxCount,
												maxSize,
												new PlainLogStorageFactory(
														useExternal,
														context
												),
                                                useExternal,
												context
										)
								),
								LogLevel.Debug.getValue()
						);
						composite.addLogger(eventLogger);

						fileLogger = composite;
					}else{
						fileLogger = new LevelFilterLogger(
								new FormattingLogger(
										new RollingFileLog(
												directoryName,
												"lite",
												maxCount,
												maxSize,
												new LogStorageFactory(
														useExternal,
														context
												),
                                                useExternal,
												context
										)
								),
								LogLevel.Functionality.getValue()
						);
					}
					// Both paths end up wrapped in AsyncLogger, which is the logger handed to
					// ConfigInitializer and the engine.
					fileLogger = new AsyncLogger(fileLogger);
					new ConfigInitializer(
							fileLogger,
							settings,
							null,
							engineVersion,
							context
					);
					// Checked only after ConfigInitializer has run with these settings.
					if (!settings.isEnabled()) {
						state = new DisabledEngineState();
						instance = new EngineApi();
						fileLogger.info(TAG, LogLevel.Debug, "Engine not starting - Setting set to false");

					} else {
						state = new RunningEngine();
						try {
							// Transport and network config are passed as null here.
							instance = new EngineApi(
									null,
									settings,
									accountId,
									engineVersion,
									buildType,
									context,
                                    stdLogsPath,
									null,
                                    allowExternal,
									fileLogger
							);
						} catch (Throwable t) {
							// Any Throwable, errors included, falls back to the disabled state and
							// a bare instance, so start itself does not throw from construction.
							fileLogger.info(TAG, LogLevel.Debug, t.getMessage());
							state = new DisabledEngineState();
							instance = new EngineApi();
						}
					}
				} else {
					state = new DisabledEngineState();
					instance = new EngineApi();
				}
			}
		}
	}

	public static EngineState getState() {
		return state;
	}
}
