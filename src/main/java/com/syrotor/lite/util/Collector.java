package com.syrotor.lite.util;

public interface Collector {
	void add(Object item);
}
