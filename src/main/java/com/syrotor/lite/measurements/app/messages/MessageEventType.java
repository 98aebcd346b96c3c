package com.syrotor.lite.measurements.app.messages;

/**
 * Lifecycle stages recorded for a message event; NONE is the reset value.
 */
public enum MessageEventType {

    NONE, ENQUEUE, NEXT, DONE, RECYCLE
}
