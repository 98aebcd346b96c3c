/*
 * Allows sending once more whole seconds than a configured threshold have passed since the last
 * send. When the network-state permission is held, it additionally requires a connected network
 * and refuses a mobile connection unless mobile sending is allowed. isEnabled and shouldKeep
 * return true unconditionally.
 */
package com.syrotor.lite.system.network;

import android.content.Context;

import com.syrotor.common.SystemUtils;
import com.syrotor.lite.system.AppLogger;

import java.util.Date;

public final class NetworkTransmitPolicy implements TransmitPolicy {
	private AppLogger system;
	private Context context;
	private boolean hasNetworkPermission = false;

	public NetworkTransmitPolicy(AppLogger system, Context context) {
		this.system = system;
		this.context = context;
		// The permission is checked once here, so a grant made later is not seen by this instance.
		this.hasNetworkPermission = this.system.hasPermission(this.context,
				"android.permission.ACCESS_NETWORK_STATE");
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	@Override
	public final boolean shouldTransmit(Date lastTransmitTime) {
		Date now = new Date();
		// Milliseconds are cut down to whole seconds (90,900 ms gives 90), and the interval must
		// strictly exceed the threshold.
		long transmitInterval = (now.getTime() - lastTransmitTime.getTime()) / 1000;

		if (transmitInterval > system.getConfig().getLong(
				"TRANSMIT_MIN_THRESHOLD_DEVELOPMENT_SEC")) {
			// Network state can only be checked with the permission
			if (hasNetworkPermission) {
				if (!SystemUtils.isNetworkConnected(context)) {
					return false;
				}

				if (SystemUtils.isMobileConnection(context)) {
					if (!SystemUtils.isMobileTransmitAllowed(context)) {
						return false;
					}
				}

			}
			// Without the permission, no network checks run and an elapsed interval alone allows
			// sending.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean shouldKeep(Date lastTransmitTime) {
		return true;
	}

}
