/*
 * Maps one object to another, as LogStorageFactory maps paths to writers.
 */
package com.syrotor.lite.util;

public interface Transformer {
	Object transform(Object object);
}
