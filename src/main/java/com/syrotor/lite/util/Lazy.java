/*
 * Computes a value from a Supplier on first get and reuses it afterwards; a null result is not
 * cached, so the supplier runs again next time.
 */
package com.syrotor.lite.util;

public final class Lazy {
	private final Object lock = new Object();
	private volatile Object value;
	private Supplier supplier;

	public Lazy(Supplier supplier) {
		this.supplier = supplier;
	}

	// double-checked lazy initialisation on first access
	public final Object get() {
		if (value == null) {
			synchronized (lock) {
				if (value == null) {
					value = supplier.get();
				}
			}
		}
		return value;
	}
}
