package com.syrotor.lite.system.logging;

import android.content.Context;

/**
 * The sink of debug logs: the bytes go to the file as given, unencrypted.
 */
public final class PlainLogWriter extends LogFileWriter {
    public PlainLogWriter(String path, boolean append, Context context) {
        super(path, append, context);
    }
}
