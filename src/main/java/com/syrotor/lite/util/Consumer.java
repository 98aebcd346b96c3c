/*
 * Callback applied to each item when a collector is walked.
 */
package com.syrotor.lite.util;

public interface Consumer {
	void accept(Object object);
}
