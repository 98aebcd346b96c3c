/*
 * Reports the identifier of the store's last (oldest) marker to a sink, reading it only when
 * accept runs, so it must run before that marker is removed.
 */
package com.syrotor.lite.system.database.marker;

import com.syrotor.lite.util.Consumer;

final class EvictedAutoMarkerNotifier implements Consumer {
	private MarkerStoreImpl markerStoreImpl;

	EvictedAutoMarkerNotifier(MarkerStoreImpl markerStoreImpl) {
		this.markerStoreImpl = markerStoreImpl;
	}

	@Override
	public final void accept(Object object) {
		MarkerSink markerSink = (MarkerSink) object;
		// LinkedList.getLast throws NoSuchElementException on an empty list, so the store must
		// hold at least one marker here.
		markerSink.onMarkerIdentifier(markerStoreImpl.markers
				.getLast().getIdentifier());
	}

}
