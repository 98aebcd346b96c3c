/*
 * Engine state that both collects items and answers EngineCallbacks.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.util.CopyOnWriteCollector;

public abstract class EngineState
		extends CopyOnWriteCollector
		implements EngineCallbacks {
}
