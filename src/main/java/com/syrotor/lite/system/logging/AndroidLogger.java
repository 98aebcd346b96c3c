/*
 * Writes log entries to Android's Log under one fixed tag, putting the caller's tag and level into
 * the text: info goes to Log.i, error and exception to Log.e.
 */
package com.syrotor.lite.system.logging;

import android.util.Log;

public final class AndroidLogger implements Logger {
    private String TAG = "appright_internal";

    /**
     * For example tag DWDatabase, level Debug and message open give "*DWDatabase* - [Debug] open".
     */
    private static String format(String tag, LogLevel level, String message) {
        return String.format("*%s* - [%s] %s", tag, level, message);
    }

    @Override
    public final void info(String tag, LogLevel level, String message) {
        Log.i(TAG, format(tag, level, message));
    }

    @Override
    public final void exception(String tag, LogLevel level, String message, Throwable throwable) {
        Log.e(TAG, format(tag, level, message), throwable);
    }

    @Override
    public final void error(String tag, LogLevel level, String message) {
        Log.e(TAG, format(tag, level, message));
    }
}
