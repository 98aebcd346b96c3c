/*
 * Result of the startup checks: ok() carries a null message, while error carries the reason that
 * start logs before falling back to the disabled state.
 */
package com.syrotor.lite.engine;

public final class InitStatus {
	private boolean ok;
	private String message;

	private InitStatus(boolean ok, String message) {
		this.ok = ok;
		this.message = message;
	}

	public static InitStatus ok() {
		return new InitStatus(true, null);
	}

	public static InitStatus error(String message) {
		return new InitStatus(false, message);
	}

	public final boolean isOk() {
		return ok;
	}

	public final String getMessage() {
		return message;
	}
}
