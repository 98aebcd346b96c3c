/*
 * Marker sink that RunningEngine.startListening registers on the marker store. Each name and value
 * pair is turned into an EventConsumer and passed to the owning engine's forEach, so every
 * collected item is visited; identifiers are ignored.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.system.database.marker.MarkerSink;

final class EventListener
		implements MarkerSink {
	private RunningEngine owner;

	EventListener(RunningEngine owner) {
		this.owner = owner;
	}

	@Override
	public final void onMarkerIdentifier(String identifier) {
	}

	@Override
	public final void onMarkerPair(
			String name,
			String value
	) {
		owner.forEach(
				new EventConsumer(
						this,
						name,
						value
				)
		);
	}
}
