package com.syrotor.lite.system;

/**
 * Told of each value put into the key-value store. The library's callers hand these in.
 */
public interface ValueWriter {
    void write(String key, Object value);
}
