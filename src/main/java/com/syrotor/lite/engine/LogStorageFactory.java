/*
 * Maps a log path to a writer for RollingFileLog in the non-debug logging path of EngineApi. Each
 * call creates a new EncryptedLogWriter for that path, passing on the append flag and context it
 * was built with.
 */
package com.syrotor.lite.engine;

import android.content.Context;

import com.syrotor.lite.system.logging.EncryptedLogWriter;
import com.syrotor.lite.util.Transformer;

/**
 * Create log out streams.
 */
final class LogStorageFactory
		implements Transformer {
	private boolean append;
    private Context context;

    LogStorageFactory(boolean append, Context context) {
		this.append = append;
        this.context = context;
	}

	@Override
	public final Object transform(Object subject) {
		// Subjects must be path strings; anything else throws ClassCastException.
		String path = (String) subject;
		return new EncryptedLogWriter(path, append, context, null);
	}
}
