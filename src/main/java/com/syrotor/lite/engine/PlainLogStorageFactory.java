/*
 * Makes a PlainLogWriter for the path it is given, using the append flag and the context fixed at
 * construction.
 */
package com.syrotor.lite.engine;

import android.content.Context;

import com.syrotor.lite.system.logging.PlainLogWriter;
import com.syrotor.lite.util.Transformer;

final class PlainLogStorageFactory
		implements Transformer {
	private boolean append;
    private Context context;

    PlainLogStorageFactory(
            boolean append,
            Context context
    ) {
		this.append = append;
        this.context = context;
	}

	@Override
	public final Object transform(Object subject) {
		// The subject must be a String path; any other type fails here with a ClassCastException.
		String path = (String) subject;
		return new PlainLogWriter(
				path,
				append,
                context
		);
	}
}
