/*
 * Holds install-source labels together with an AppInfo. Package name, version, OS, version code
 * and signature hash are not copied; each of those getters reads the AppInfo when called, so they
 * reflect its current values.
 */
package com.syrotor.lite.measurements.app.installsource;

import com.syrotor.lite.measurements.app.AppInfo;

public final class InstallSource {

    private String source;
    private String displayName;
    private String type;
    private AppInfo info;

    public InstallSource(String source, String displayName, String type, AppInfo info) {
        super();
        this.source = source;
        this.displayName = displayName;
        this.type = type;
        this.info = info;
    }

    public final String getSource() {
        return source;
    }

    public final String getDisplayName() {
        return displayName;
    }
    
    public final String getPackageName() {
        return info.getPackageName();
    }

    public final String getType() {
        return type;
    }

    public final AppInfo getInfo() {
        return info;
    }
    
    public final String getPackageVersion() {
        return info.getPackageVersion();
    }
    
    public final String getOs() {
        return info.getOs();
    }
    
    public final long getVersionCode() {
        return info.getVersionCode();
    }
    
    /**
     * Every getter that goes through info throws NullPointerException if the instance was built
     * with a null AppInfo.
     */
    public final long getSignatureHash() {
        return info.getSignatureHash();
    }
}
