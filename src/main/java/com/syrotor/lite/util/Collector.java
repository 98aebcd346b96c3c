/*
 * Accepts items one at a time into some underlying collection.
 */
package com.syrotor.lite.util;

public interface Collector<T> {
	void add(T item);
}
