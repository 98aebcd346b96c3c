/*
 * Forwards a message and a sub-identifier to a sink through onMarkerPair, after casting accept's
 * argument to MarkerSink.
 */
package com.syrotor.lite.system.database.marker;

import com.syrotor.lite.util.Consumer;

final class SubMarkerNotifier implements Consumer {
	private String message;
	private String subIdentifier;

	SubMarkerNotifier(MarkerStoreImpl markerStoreImpl, String message,
			String subIdentifier) {
		this.message = message;
		this.subIdentifier = subIdentifier;
	}

	@Override
	public final void accept(Object object) {
		MarkerSink markerSink = (MarkerSink) object;
		markerSink.onMarkerPair(message, subIdentifier);
	}

}
