/*
 * Receives battery broadcasts and copies the level and charging flag into static fields of
 * DeviceMetaDataSource, where getMetadata later reads them.
 */
package com.syrotor.lite.measurements.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
    BatteryReceiver(DeviceMetaDataSource source) {}

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        DeviceMetaDataSource.batteryLevel = level;
        // A full battery still on the charger reports BATTERY_STATUS_FULL, so it counts as not
        // charging.
        DeviceMetaDataSource.batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
    }
}
