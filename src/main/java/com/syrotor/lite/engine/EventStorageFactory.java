package com.syrotor.lite.engine;

import android.content.Context;

import com.syrotor.lite.system.logging.PlainLogWriter;
import com.syrotor.lite.util.Transformer;

final class EventStorageFactory
		implements Transformer {
	private boolean debug;
    private Context context;

    EventStorageFactory(
            boolean debug,
            Context context
    ) {
		this.debug = debug;
        this.context = context;
	}

	@Override
	public final Object transform(Object subject) {
		String directory = (String) subject;
		return new PlainLogWriter(
				directory,
				debug,
                context
		);
	}
}
