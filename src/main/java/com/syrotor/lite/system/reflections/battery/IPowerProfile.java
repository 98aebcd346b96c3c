package com.syrotor.lite.system.reflections.battery;

/**
 * Boxed return types let every method yield null.
 */
public interface IPowerProfile {
     Double getAveragePower(String paramString);

     Double getAveragePower(String paramString, int paramInt);

     Integer getNumSpeedSteps();
}
