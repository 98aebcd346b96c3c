/*
 * Static helpers for the clock and for the state of the active network, read through
 * ConnectivityManager.
 */
package com.syrotor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** Wall-clock time in epoch milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network, the info is null and both checks here answer false.
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        // This is only the type of the active network, not whether it is connected; with no active
        // network it is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** False while the user's data saver restricts background data. */
    public static boolean isMobileTransmitAllowed(Context context) {
        // Only the ENABLED status counts as restricted, so the DISABLED and WHITELISTED statuses
        // both allow transmission.
        return connectivity(context).getRestrictBackgroundStatus()
                != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    private static NetworkInfo activeNetwork(Context context) {
        return connectivity(context).getActiveNetworkInfo();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
