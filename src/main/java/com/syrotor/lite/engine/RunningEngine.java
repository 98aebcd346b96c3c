/*
 * Live engine state that forwards each callback to the static reporter or system held by
 * EngineApi, so it works only after EngineApi's running constructor has assigned both.
 * attachListener and startListening hook it to screen changes and to marker pairs, and those
 * listeners then walk the items this state collects through forEach.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.TaggedLogger;

import java.util.ArrayList;
import java.util.HashMap;

final class RunningEngine extends EngineState {
	@Override
	public final void attachListener(AppCallbacks callbacks) {
		// The listener calls back into this engine's forEach on each show and hide.
		callbacks.getScreenListeners().add(
				new LifecycleListener(this)
		);
	}

	@Override
	public final void logMessage(String message) {
		EngineApi.reporter.logMessage(message);
	}

	@Override
	public final void logException(String tag, Exception exception) {
		EngineApi.system.logException(tag, exception);
	}

	@Override
	public final void recordUserEvent(
			String url,
			String id,
			String html_id,
			String html_class,
			int type
	) {
		// User events are written as markers tagged "User" straight to the marker store rather
		// than through the reporter.
		EngineApi.system.getDatabaseServices().getMarkerStore().logMarker(
				"User",
				url,
				id,
				html_id,
				html_class,
				type
		);

    }


	@Override
	public final void reportCrash(
			String currentProcessIdentifier,
			String stacktrace,
			StackTraceElement[] first
	) {
		EngineApi.reporter.reportCrash(
				currentProcessIdentifier,
				stacktrace,
				first
		);
	}

	@Override
	public final void recordEvents(
			String name,
			ArrayList<HashMap<String, String>> markersList
	) {
		EngineApi.reporter.recordEvents(
				name,
				markersList
		);
	}

	@Override
	public final void reportThrowable(Throwable throwable) {
		EngineApi.reporter.reportThrowable(throwable);
	}

	@Override
	public final boolean trySend() {
		// Always passes true to the reporter's trySend.
		return EngineApi.reporter.trySend(true);
	}

	@Override
	public final boolean isValid(String name, String value) {
		return EngineApi.reporter.isValid(name, value);
	}

	@Override
	public final void clearBuffers() {
		EngineApi.reporter.clearBuffers();
	}

	@Override
	public final void reportJsError(String message){
		// Sent to the reporter and also written to the marker store as a message with a fixed
		// prefix.
		EngineApi.reporter.reportJsError(message);
		EngineApi.system.getDatabaseServices().getMarkerStore().logMessage("JSError Captured. Message: " + message);
	}

	@Override
	public final void storeEvents(
			String name,
			ArrayList<HashMap<String, String>> markersList
	) {
		EngineApi.reporter.storeEvents(
				name,
				markersList
		);
	}

	@Override
	public final void startListening() {
		// The registered listener offers each marker pair it receives to every item collected by
		// this engine.
		EngineApi.system.getDatabaseServices().getMarkerStore().add(
				new EventListener(this)
		);
	}

	@Override
	public final Logger getLogger() {
		return EngineApi.system.getLogger();
	}

	@Override
	public final TaggedLogger getMetrics() {
		return EngineApi.system.getTaggedLogger();
	}
}
