/*
 * Creates an InstallSource for the hosting app. Source is filled with the SDK version, the display
 * name with the app label from PackageManager, and type with the fixed string install. Without a
 * Context there is nothing to query, so create returns null.
 */
package com.syrotor.lite.measurements.app.installsource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

public class InstallSourceProvider {

    private Context context = null;
    private AppLogger system = null;
    private MeasurementContext hostingApp = null;

    public InstallSourceProvider(Context context, AppLogger system, MeasurementContext hostingApp) {
        super();
        this.context = context;
        this.system = system;
        this.hostingApp = hostingApp;
    }

    /**
     * Looks up the label of the context's own package and logs it at debug level. If the package
     * info cannot be found, it logs the exception and returns an empty string rather than null.
     */
    private String getAppLabel(Context context) {
        PackageManager m = context.getPackageManager();
        String appName = "";
        try {
            // Flags of 0 request the basic ApplicationInfo with no extra metadata.
            ApplicationInfo info = m.getApplicationInfo(context.getPackageName(), 0);
            if (info != null) {
                appName = m.getApplicationLabel(info).toString();
                system.getLogger().info("PackageInstallationSource", LogLevel.Debug,
                        "found hosting application packageDisplayName: " + appName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            system.getLogger().exception("PackageInstallationSource", LogLevel.Basic,
                    "cannot find application info for package with name: "
                            + context.getPackageName(), e);
        }

        return appName;
    }

    public InstallSource create() {
        // The label lookup runs on each call, so two calls can return different display names if
        // the label changes.
        return (context == null) ? (null) : new InstallSource(system.getSdkVersion(),
                getAppLabel(context), "install", hostingApp.getAppInfo());
    }
}
