package com.syrotor.lite.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collector implementation that handles read consistency on writes.
 * Each write creates a (potentially costly) copy of the underlying collection
 * for all subsequent reads.
 */
public class CopyOnWriteCollector<T> implements Collector<T> {
	private final Object lock = new Object();
	protected List<Object> items = new ArrayList<Object>();

	public final void forEach(Consumer consumer) {
		List<Object> list;
		synchronized (lock) {
			list = items;
		}
		for (Object item : list) {
			consumer.accept(item);
		}
	}

	@Override
	public final void add(T item) {
		synchronized (lock) {
			ArrayList<Object> list = new ArrayList<Object>(items);
			list.add(item);
			items = list;
		}
	}
}
