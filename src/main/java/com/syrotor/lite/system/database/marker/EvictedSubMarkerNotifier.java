/*
 * Tells a sink the identifier of the store's oldest marker, read at call time; for a marker stored
 * with only a sub-identifier that identifier is empty.
 */
package com.syrotor.lite.system.database.marker;

import com.syrotor.lite.util.Consumer;

final class EvictedSubMarkerNotifier implements Consumer {
	private MarkerStoreImpl markerStoreImpl;

	EvictedSubMarkerNotifier(MarkerStoreImpl markerStoreImpl) {
		this.markerStoreImpl = markerStoreImpl;
	}

	@Override
	public final void accept(Object object) {
		MarkerSink markerSink = (MarkerSink) object;
		markerSink.onMarkerIdentifier(markerStoreImpl.markers
				.getLast().getIdentifier());
	}

}
