package com.syrotor.lite.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collector implementation that synchronizes all reads and writes of
 * underlying collection on a single lock.
 */
public class SynchronizedCollector implements Collector {
	private final Object lock = new Object();
	private List<Object> items = new ArrayList<Object>();

	public final void forEach(Consumer consumer) {
		ArrayList<Object> copy;
		synchronized (lock) {
			copy = new ArrayList<Object>(items);
		}
		for (Object item : copy) {
			consumer.accept(item);
		}
	}

	@Override
	public final void add(Object item) {
		synchronized (lock) {
			items.add(item);
		}
	}
}
