package com.syrotor.lite.core;

import com.syrotor.lite.measurements.app.messages.PooledMessage;

/**
 * The start-up step of the engine: stocks the message pool, which obtain never fills itself.
 */
public final class Initializer {
    public Initializer() {
        PooledMessage.fillPool();
    }
}
