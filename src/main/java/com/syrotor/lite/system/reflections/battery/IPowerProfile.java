/*
 * Declares average-power lookups by type, optionally per level, plus a speed-step count.
 */
package com.syrotor.lite.system.reflections.battery;

public interface IPowerProfile {
     Double getAveragePower(String type);

     Double getAveragePower(String type, int level);

     Integer getNumSpeedSteps();
}
