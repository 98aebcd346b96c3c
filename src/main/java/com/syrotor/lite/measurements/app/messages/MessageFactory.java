/*
 * Builds a Message from an object; MessageInterceptor passes itself.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public interface MessageFactory {
    public Message createMessage(Object o);
}
