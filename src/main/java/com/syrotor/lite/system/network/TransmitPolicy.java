/*
 * Answers whether sending is enabled and, for a date, whether to transmit or keep.
 */
package com.syrotor.lite.system.network;

import java.util.Date;

public interface TransmitPolicy {
	boolean isEnabled();

	boolean shouldTransmit(Date date);

	boolean shouldKeep(Date date);
}
