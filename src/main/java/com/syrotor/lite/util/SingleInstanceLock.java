/*
 * Cross-process lock built on an Android local server socket. tryLock binds a LocalServerSocket
 * under the given name and reports false when the bind throws because the name is already held.
 * unlock closes the socket to free the name.
 */
package com.syrotor.lite.util;

import android.net.LocalServerSocket;

import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.logging.LogLevel;

import java.io.IOException;

public class SingleInstanceLock implements Lock {
	private static final String TAG = SingleInstanceLock.class.getName();
	private LocalServerSocket socket = null;
	private String name;
	private Logger logger;

	public SingleInstanceLock(String name, Logger logger) {
		this.name = name;
		this.logger = logger;
	}

	@Override
	public final boolean tryLock() {
		boolean ret = false;
		try {
			socket = new LocalServerSocket(name);
			logger.info(TAG, LogLevel.Basic, name + " lock succeeded ");
			ret = true;
		} catch (IOException e) {
			logger.info(TAG, LogLevel.Basic, name + " lock failed - started by another process");
		}
		return ret;
	}

	@Override
	public final boolean unlock() {
		boolean ret = false;
		try {
			// Requires a prior successful tryLock, since socket is only assigned there.
			socket.close();
			ret = true;
		} catch (IOException e) {
			logger.exception(TAG, LogLevel.Basic, "Exception while releasing " + name + " lock", e);
			socket = null;
		}
		return ret;
	}
}
