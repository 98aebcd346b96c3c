/*
 * Holds app and device identity values that are set once in the constructor and have no setters.
 * Two instances can be compared field by field, and an instance can be written to a JSON object
 * with fixed key names.
 */
package com.syrotor.lite.measurements.app.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    private String hashedGcpId = null;
    private String packageName = null;
    private String packageVersion = null;
    private long packageSignatureHash = -1;
    private String os = null;
    private String deviceId = null;
    private String sdkVersion = null;

    /**
     * Compares all seven fields. A null string field in o1 throws NullPointerException, while a
     * null in o2 only makes equals return false, so argument order matters when data is partial.
     */
    public static boolean isSameInfo(DeviceInfo o1, DeviceInfo o2) {
        return (o1.hashedGcpId.equals(o2.hashedGcpId) && o1.packageName.equals(o2.packageName)
                && o1.packageVersion.equals(o2.packageVersion)
                && o1.packageSignatureHash == o2.packageSignatureHash && o1.os.equals(o2.os)
                && o1.sdkVersion.equals(o2.sdkVersion) && o1.deviceId.equals(o2.deviceId));
    }

    public DeviceInfo(String hashedGcpId, String packageName, String packageVersion,
            long packageSignatureHash, String os, String deviceId, String sdkVersion) {
        this.hashedGcpId = hashedGcpId;
        this.packageName = packageName;
        this.packageVersion = packageVersion;
        this.packageSignatureHash = packageSignatureHash;
        this.os = os;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Keys mix naming styles: packageName goes under PackageName, deviceId under deviceID and
     * hashedGcpId under hashed_gcpid. JSONObject.put with a null value removes the key, so null
     * fields are absent from the output rather than written as null.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject jsObj = new JSONObject();
        jsObj.put("hashed_gcpid", hashedGcpId);
        jsObj.put("PackageName", packageName);
        jsObj.put("PackageVersion", packageVersion);
        // The hash is stored as a JSON number, so the default -1 appears as -1.
        jsObj.put("PackageSignatureHash", packageSignatureHash);
        jsObj.put("OS", os);
        jsObj.put("deviceID", deviceId);
        jsObj.put("sdkVersion", sdkVersion);

        return jsObj;
    }

    public final String getHashedGcpId() {
        return hashedGcpId;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getPackageVersion() {
        return packageVersion;
    }

    public final long getPackageSignatureHash() {
        return packageSignatureHash;
    }

    public final String getOs() {
        return os;
    }

}
