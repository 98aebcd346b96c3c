/*
 * Receives new markers as message pairs and evicted markers by identifier.
 */
package com.syrotor.lite.system.database.marker;

public interface MarkerSink {
	void onMarkerIdentifier(String identifier);
	void onMarkerPair(String message, String identifier);
}
