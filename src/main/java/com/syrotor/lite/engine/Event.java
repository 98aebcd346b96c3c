package com.syrotor.lite.engine;

// type of the items collected by an EngineState
public interface Event {
}
