/*
 * Holds a marker name and value; accept takes no action on each item passed to it.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.util.Consumer;

final class EventConsumer
		implements Consumer {
	private String name;
	private String value;

	EventConsumer(
			EventListener listener,
			String name, String value
	) {
		this.name = name;
		this.value = value;
	}

	@Override
	public final void accept(Object object) {
	}
}
