/*
 * Forwards one message and its identifier to a sink: accept casts its argument to MarkerSink and
 * hands both values to onMarkerPair unchanged.
 */
package com.syrotor.lite.system.database.marker;

import com.syrotor.lite.util.Consumer;

final class AutoMarkerNotifier implements Consumer {
	private String message;
	private String identifier;

	AutoMarkerNotifier(MarkerStoreImpl markerStoreImpl, String message,
			String identifier) {
		this.message = message;
		this.identifier = identifier;
	}

	@Override
	public final void accept(Object object) {
		MarkerSink markerSink = (MarkerSink) object;
		markerSink.onMarkerPair(message, identifier);
	}

}
