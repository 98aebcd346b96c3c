/*
 * Byte destination for formatted log entries, with flush to push out buffered data.
 */
package com.syrotor.lite.system.logging;

public interface LogSink {
    void write(byte[] data);

    void flush();
}
