package com.syrotor.lite.measurements.device;

/**
 * Supplies a device metadata snapshot and the current screen orientation.
 */
public interface MetaDataProvider {
    /**
     * @return the device metadata or null
     */
    DeviceMetadata getMetadata();
    Orientation getOrientation();
}
