/*
 * Reads the hosting package's name, version, version code and first signing certificate once, in
 * the constructor. Each getter then returns those stored values. The only exception is getOs,
 * which reads Build each time it is called.
 */
package com.syrotor.lite.measurements.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.util.zip.CRC32;

/**
 * The hosting app's package facts, read once from the PackageManager.
 */
public final class AppInfo {
    private final String packageName;
    private final String packageVersion;
    private final long versionCode;
    private final long signatureHash;

    public AppInfo(Context context) {
        packageName = context.getPackageName();
        PackageInfo info;
        try {
            // GET_SIGNATURES is needed; without it the signatures array comes back empty and the
            // hash would be -1.
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not found is not an error here: the version is then null, and both
            // the version code and the signature hash are -1.
            info = null;
        }
        packageVersion = info == null ? null : info.versionName;
        versionCode = info == null ? -1 : info.getLongVersionCode();
        // Only the first certificate counts. A null or empty array gives -1, so -1 cannot be told
        // apart from a missing package.
        signatureHash = info == null || info.signatures == null || info.signatures.length == 0
                ? -1 : crc(info.signatures[0]);
    }

    private static long crc(Signature signature) {
        CRC32 crc = new CRC32();
        crc.update(signature.toByteArray());
        return crc.getValue();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    /** CRC-32 of the first signing certificate, or -1 when there is none. */
    public long getSignatureHash() {
        return signatureHash;
    }

    public String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
