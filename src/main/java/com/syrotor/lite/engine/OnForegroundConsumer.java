/*
 * Foreground consumer whose accept takes no action on its item.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.util.Consumer;

final class OnForegroundConsumer
		implements Consumer {
	OnForegroundConsumer(LifecycleListener listener) {
	}

	@Override
	public final void accept(Object object) {
	}
}
