package com.syrotor.lite.system.logging;

import android.content.Context;

import com.syrotor.lite.util.JsonAccessException;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends bytes to one file. The file is created (or, without append, emptied) when the writer is
 * built, and opened again for each write, so nothing is buffered and no handle stays open.
 */
public class LogFileWriter implements LogSink {
    private final String path;

    public LogFileWriter(String path, boolean append, Context context) {
        this.path = path;
        try {
            new FileOutputStream(path, append).close();
        } catch (IOException e) {
            throw new JsonAccessException("cannot open log file " + path, e);
        }
    }

    @Override
    public final void write(byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(data);
        } catch (IOException e) {
            throw new JsonAccessException("cannot write log file " + path, e);
        }
    }

    @Override
    public final void flush() {
        // every write has already reached the file
    }
}
