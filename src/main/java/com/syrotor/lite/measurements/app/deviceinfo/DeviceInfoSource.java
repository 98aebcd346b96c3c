/*
 * Supplies a DeviceInfo; DeviceInfoProvider returns null on failure.
 */
package com.syrotor.lite.measurements.app.deviceinfo;

public interface DeviceInfoSource {

    public DeviceInfo collect();
}
