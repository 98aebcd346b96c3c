/*
 * The two orientation values that getOrientation derives from display rotation.
 */
package com.syrotor.lite.measurements.device;

public enum Orientation {
    LANDSCAPE,PORTRAIT;
}
