/*
 * Contract for turning one handler message into an event descriptor; the implementations here
 * return null when they do not recognize the message.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;

import com.syrotor.lite.measurements.app.messages.MessageDescriptor;

public interface MessageAnalyzer
{
	public MessageDescriptor analyzeMessage( Message message );
}
