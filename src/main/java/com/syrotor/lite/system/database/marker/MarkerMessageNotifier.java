/*
 * Passes a message to a sink's onMarkerPair with a null identifier, after casting accept's
 * argument to MarkerSink.
 */
package com.syrotor.lite.system.database.marker;

import com.syrotor.lite.util.Consumer;

final class MarkerMessageNotifier implements Consumer {
	private String message;

	MarkerMessageNotifier(MarkerStoreImpl markerStoreImpl, String message) {
		this.message = message;
	}

	@Override
	public final void accept(Object object) {
		MarkerSink markerSink = (MarkerSink) object;
		markerSink.onMarkerPair(message, null);
	}

}
