/*
 * Unchecked exception that keeps the original cause alongside its message.
 */
package com.syrotor.lite.util;

public final class JsonAccessException extends RuntimeException {
    public JsonAccessException(String message, Exception reason) {
        super(message, reason);
    }
}
