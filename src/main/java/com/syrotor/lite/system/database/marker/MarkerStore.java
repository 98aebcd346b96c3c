/*
 * Declares how markers are recorded from a plain message, an identifier, a sub-identifier, a
 * caller's stack frame or explicit source details, and how recent markers are read back.
 */
package com.syrotor.lite.system.database.marker;

import java.util.List;

import com.syrotor.lite.util.Collector;

public interface MarkerStore extends Collector {
	void logMarker(String identifier, String message, String fileName,
			String className, String methodName, int lineNumber);

	void logCallerMessage(List<StackTraceElement> traceElements, String message);

	void logMessage(String message);

	void logMessageWithIdentifier(String message, String identifier);

	void logMessageWithSubIdentifier(String message, String subIdentifier);

	List<Marker> getMarkers(int maxEntries, Long afterTimestamp);
}
