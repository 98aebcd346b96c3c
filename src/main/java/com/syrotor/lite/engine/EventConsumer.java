package com.syrotor.lite.engine;

import com.syrotor.lite.util.Consumer;

final class EventConsumer
		implements Consumer {
	private String key;
	private String value;

	EventConsumer(
			EventListener listener,
			String string, String string2
	) {
		key = string;
		value = string2;
	}

	@Override
	public final void accept(Object object) {
		Event event = (Event) object;
		String key = this.key;
		String value = this.value;
	}
}
