/*
 * Sends a sink the identifier of the marker at the tail of the store's list, read when accept runs
 * and therefore before the store removes it.
 */
package com.syrotor.lite.system.database.marker;

import com.syrotor.lite.util.Consumer;

final class EvictedMarkerNotifier implements Consumer {
	private MarkerStoreImpl markerStoreImpl;

	EvictedMarkerNotifier(MarkerStoreImpl markerStoreImpl) {
		this.markerStoreImpl = markerStoreImpl;
	}

	@Override
	public final void accept(Object object) {
		MarkerSink markerSink = (MarkerSink) object;
		markerSink.onMarkerIdentifier(markerStoreImpl.markers
				.getLast().getIdentifier());
	}

}
