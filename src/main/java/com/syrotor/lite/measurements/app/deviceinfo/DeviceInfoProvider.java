/*
 * Builds a DeviceInfo from several sources: the gcpId passed in, the hosting app's AppInfo, and
 * the logger's device id and SDK version. If any lookup throws, the failure is logged and collect
 * returns null instead of a partial record.
 */
package com.syrotor.lite.measurements.app.deviceinfo;

import com.syrotor.lite.measurements.app.AppInfo;
import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

public class DeviceInfoProvider implements DeviceInfoSource {

    private AppLogger system = null;
    private MeasurementContext hostingApp = null;
    private String gcpId = null;
    private final static String tag = DeviceInfoProvider.class.getName();
    private String deviceId = null;

    public DeviceInfoProvider(AppLogger system, MeasurementContext hostingApp, String gcpId,
            String deviceId) {
        super();
        this.system = system;
        this.gcpId = gcpId;
        this.deviceId = deviceId;
        this.hostingApp = hostingApp;
    }

    @Override
    public final DeviceInfo collect() {
        DeviceInfo info = null;

        // Throwable is caught, so errors as well as exceptions from the lookups end with a null
        // result that callers must check.
        try {
            AppInfo appInfo = hostingApp.getAppInfo();
            info =
                    new DeviceInfo(gcpId, appInfo.getPackageName(), appInfo.getPackageVersion(),
                            appInfo.getSignatureHash(), appInfo.getOs(), system.getDeviceId(),
                            system.getSdkVersion());
        } catch (Throwable t) {
            system.getLogger().exception(tag, LogLevel.Basic, "failed to get dev info", t);
        }

        return info;
    }

}
