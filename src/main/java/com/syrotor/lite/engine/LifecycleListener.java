/*
 * Screen listener that RunningEngine.attachListener adds to the app callbacks. On show and hide it
 * runs a foreground or background consumer over every item the owning engine has collected.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.measurements.app.ui.ScreenListener;

final class LifecycleListener
		implements ScreenListener {
	private RunningEngine owner;

	LifecycleListener(RunningEngine owner) {
		this.owner = owner;
	}

	@Override
	public final void onShow() {
		owner.forEach(new OnForegroundConsumer(this));
	}

	@Override
	public final void onHide() {
		owner.forEach(new OnBackgroundConsumer(this));
	}
}
