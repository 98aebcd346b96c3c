/*
 * fakeNext delegates to one static factory shared by all instances.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public class MessageInterceptor {

    private static MessageFactory sListener = null;

    public static void setListener(MessageFactory listener) {
        sListener = listener;
    }

    /**
     * setListener must be called first; with no factory set, this throws NullPointerException.
     */
    Message fakeNext() {
        return sListener.createMessage(this);
    }
}
