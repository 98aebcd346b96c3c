/*
 * No-op engine state used when startup is refused, the settings disable the engine, or building
 * the running engine throws. Every callback does nothing, trySend reports false and isValid
 * accepts any name and value. getLogger and getMetrics still return real objects: a
 * CompositeLogger with no loggers added and a TaggedLogger with tag "appright" that writes into
 * it, so callers never receive null.
 */
package com.syrotor.lite.engine;

import java.util.ArrayList;
import java.util.HashMap;

import com.syrotor.lite.core.Initializer;
import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.system.logging.CompositeLogger;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.TaggedLogger;

final class DisabledEngineState extends EngineState {
	private CompositeLogger sink;
	private TaggedLogger fileLogger;

	DisabledEngineState() {
		new Initializer();
		sink = new CompositeLogger();
		fileLogger = new TaggedLogger(
				"appright",
				sink
		);
	}

	@Override
	public final void attachListener(AppCallbacks callbacks) {
	}

	@Override
	public final void logMessage(String message) {
	}

	@Override
	public final void logException(String tag, Exception exception) {
}

	@Override
	public final void recordUserEvent(
			String url,
			String id,
			String html_id,
			String html_class,
			int type
	) {
	}


	@Override
	public final void reportCrash(
			String currentProcessIdentifier,
			String stacktrace,
			StackTraceElement[] first
	) {
	}

	@Override
	public final void recordEvents(
			String name,
			ArrayList<HashMap<String, String>> markersList
	) {
	}

	@Override
	public final void reportThrowable(Throwable throwable) {
	}

	@Override
	public final boolean trySend() {
		// Reports that nothing was sent, since this state holds no data.
		return false;
	}

	@Override
	public final boolean isValid(String name, String value) {
		// Any name and value pass, including null.
		return true;
	}

	@Override
	public final void clearBuffers() {
	}

    @Override
    public final void reportJsError(
            String message
    ) {
    }

	@Override
	public final void storeEvents(
			String name,
			ArrayList<HashMap<String, String>> markersList
	) {
	}

	@Override
	public final void startListening() {
	}

	@Override
	public final Logger getLogger() {
		return sink;
	}

	@Override
	public final TaggedLogger getMetrics() {
		return fileLogger;
	}

}
