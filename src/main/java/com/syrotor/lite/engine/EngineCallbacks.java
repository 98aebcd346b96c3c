/*
 * Operations every engine state offers to the rest of the library: listener hookup, logging, event
 * and crash reporting, sending, validation and buffer clearing. RunningEngine forwards them to
 * EngineApi's reporter and system, while DisabledEngineState turns each into a no-op.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.TaggedLogger;

import java.util.ArrayList;
import java.util.HashMap;

public interface EngineCallbacks {
	void attachListener(AppCallbacks callbacks);

	void logMessage(String message);

	void logException(String tag, Exception exception);

	void recordUserEvent(
			String url,
			String id,
			String html_id,
			String html_class,
			int type
	);



	void reportCrash(
			String currentProcessIdentifier,
			String stacktrace,
			StackTraceElement[] stackTraceElement
	);

	void recordEvents(
			String name,
			ArrayList<HashMap<String, String>> data
	);

	void reportThrowable(Throwable throwable);

	boolean trySend();

	boolean isValid(String name, String value);

	void clearBuffers();

	void reportJsError(String message);

	void storeEvents(
			String name,
			ArrayList<HashMap<String, String>> data
	);

	void startListening();

	Logger getLogger();

	TaggedLogger getMetrics();
}
