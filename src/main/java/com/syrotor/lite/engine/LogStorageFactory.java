package com.syrotor.lite.engine;

import android.content.Context;

import com.syrotor.lite.system.logging.EncryptedLogWriter;
import com.syrotor.lite.util.Transformer;

/**
 * Create log out streams.
 */
final class LogStorageFactory
		implements Transformer {
	private boolean debug;
    private Context context;

    LogStorageFactory(boolean debug, Context context) {
		this.debug = debug;
        this.context = context;
	}

	@Override
	public final Object transform(Object subject) {
		String directory = (String) subject;
		return new EncryptedLogWriter(directory, debug, context, null);
	}
}
