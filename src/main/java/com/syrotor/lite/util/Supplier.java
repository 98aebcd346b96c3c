/*
 * Produces a value on demand, as used by Lazy.
 */
package com.syrotor.lite.util;

public interface Supplier {
	Object get();
}
