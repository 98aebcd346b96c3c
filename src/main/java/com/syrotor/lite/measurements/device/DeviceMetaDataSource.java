/*
 * Collects a snapshot of device state: settings, display metrics, connectivity, radios, memory,
 * battery, root indicators and runtime details. getMetadata calls each private probe in turn and
 * passes the results to a DeviceMetadata, and any Throwable along the way yields null instead.
 * Several probes check a permission first and return null when it is absent or the system call
 * fails, so null means unknown rather than off. Battery values come from static fields that
 * BatteryReceiver writes once the constructor has registered it for ACTION_BATTERY_CHANGED, so
 * they stay 0 and false until the first broadcast arrives.
 */
package com.syrotor.lite.measurements.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

public final class DeviceMetaDataSource implements MetaDataProvider {


    private Context context;
    private WindowManager windowManager;
    /**
     * Static, so every instance shares them: BatteryReceiver writes them on each battery broadcast
     * and getMetadata reads them, and they hold 0 and false until the first broadcast.
     */
    static int batteryLevel;
    static boolean batteryCharging;
    private AppLogger logger;

    /**
     * Initialized before the constructor body runs, so it already exists when the constructor
     * registers it.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);



    /**
     * Converts bytes to megabytes with one decimal, e.g. 5242880 bytes gives "5.0 MB". The decimal
     * separator follows the default locale.
     */
    private static String formatMegabytes(final long bytes) {
        return String.format("%.1f MB", bytes / 1024.0f / 1024.0f);
    }

    /**
     * Checks the permission against this process's pid and the app's uid, so the answer applies to
     * this app itself.
     */
    private synchronized boolean hasPermission(final String permission) {
        int res = context.getApplicationContext().checkPermission(
                permission, android.os.Process.myPid(), context.getApplicationInfo().uid);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the NetworkInfo for one connection type. It returns null when ACCESS_NETWORK_STATE
     * is missing, when the type is not present, or when the lookup throws, and callers treat null
     * as not connected.
     */
    private NetworkInfo getNetworkInfo(final int type) {
        if (!hasPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)) return null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getNetworkInfo(type);
        } catch (Exception e) {
            logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting network info. returning null", e);
            return null;
        }
    }

    /**
     * Runs the getprop command and keeps the first line of output, which is null when the command
     * prints nothing. An IOException gives an empty string instead.
     */
    private String getSystemProperty(String property) {
        String value;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + property);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            value = reader.readLine();
            process.destroy();
        } catch (IOException e) {
            logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Basic, "Failed to get propert value for " + property, e);
            value = "";
        }
        return value;
    }

    /**
     * Reads one number, in kB, from /proc/meminfo. It takes the first line (MemTotal), or the
     * second (MemFree) when freeValue is true. An IOException yields an empty string, which
     * getMetadata maps to unknown.
     */
    private String readMeminfoValue(boolean freeValue) {
        RandomAccessFile reader = null;
        final String defaultValue = "";
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            String line = reader.readLine();
            if (freeValue) {
                line = reader.readLine();
            }
            // Example: "MemTotal:     3951456 kB" splits at the first space into the label and "
            // 3951456 kB". Splitting that on single spaces gives leading empty tokens for the
            // padding, and the loop skips them until it reaches "3951456".
            String[] parts = line.split(" ", 2);
            line = parts[1];
            String[] lineParts = line.split(" ", 20);
            String meminfoValue = lineParts[0];
            int i = 0;
            while (meminfoValue.equals("")) {
                i++;
                meminfoValue = lineParts[i];
            }
            return meminfoValue;
        } catch (IOException e) {
            logger.logError("Failed to read /proc/meminfo", e);
            return defaultValue;
        } finally {
            // Closing is best effort: a failure to close is ignored, so the value already chosen
            // is still returned.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) { }
        }
    }

    /**
     * Needs windowManager, which the constructor sets.
     */
    private int getRotation() {
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Reads an integer from Settings.System and returns -1 when the setting does not exist.
     * getMetadata maps that -1 to false for airplane mode and to "unknown" for brightness mode.
     */
    private int getSettingInt(String setting) {
        try {
            return Settings.System.getInt(context.getContentResolver(), setting);
        } catch (Settings.SettingNotFoundException e) {
            logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting Settings. returning -1", e);
            return -1;
        }
    }

    /**
     * Tri-state: null when ACCESS_WIFI_STATE is not granted or a call throws, otherwise true only
     * if the Wi-Fi connection is connected. Without ACCESS_NETWORK_STATE, getNetworkInfo returns
     * null, so the result is false rather than null.
     */
    private Boolean isWifiState(){
        Boolean wifiEnabled = null;
        if (hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                NetworkInfo networkInfo = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                wifiEnabled = networkInfo != null && networkInfo.isConnected();
            } catch (Exception e) {
                logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting wifi state. setting wifi enabled to null", e);
            }
        }
        return wifiEnabled;
    }

    /**
     * Same pattern as isWifiState, for the mobile connection: null without ACCESS_NETWORK_STATE or
     * when a call throws, and false when there is no info or it is not connected.
     */
    private Boolean getMobileDataState() {
        Boolean dataEnabled = null;
        if (hasPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            try {
                NetworkInfo networkInfo = getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                dataEnabled = networkInfo != null && networkInfo.isConnected();
            } catch (Exception e) {
                logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting data state. setting data enabled to null", e);
            }
        }
        return dataEnabled;
    }

    /**
     * Null when ACCESS_FINE_LOCATION is missing or the LocationManager call throws; otherwise
     * whether the GPS provider is enabled.
     */
    private Boolean getGpsStatus(){
        Boolean gpsEnabled = null;
        if(!hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) return null;
        try {
            LocationManager locationManager = (LocationManager)
                    context.getApplicationContext()
                            .getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e){
            logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting gps state. setting gps enabled to null", e);
        }
        return gpsEnabled;
    }

    /**
     * Null without the BLUETOOTH permission or if getting the adapter throws. A null adapter means
     * no Bluetooth hardware and is reported as false.
     */
    private Boolean isBluetoothState(){
        Boolean bluetoothEnabled = null;
        if(!hasPermission(android.Manifest.permission.BLUETOOTH)) return null;

        BluetoothAdapter adapter;
        try{
            adapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e){
            logger.getLogger().info("DeviceMetaDataSource", LogLevel.Debug, "cant get bluetooth state, setting to null"+e.getMessage());
            return bluetoothEnabled;
        }
        if (adapter == null) {
            bluetoothEnabled = false;
        } else bluetoothEnabled =  adapter.isEnabled();
        return bluetoothEnabled;
    }

    /**
     * Unlike the other radio probes, this returns a primitive false, not null, when the state
     * cannot be read, so unknown and off look the same.
     */
    private boolean isNfcEnabled(){
        boolean nfcEnabled = false;
        try {
            NfcAdapter adapter;
            // Below API level 10 only the no-argument getDefaultAdapter exists, and later levels
            // take the context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                adapter = NfcAdapter.getDefaultAdapter();
            } else {
                adapter = NfcAdapter.getDefaultAdapter(context);
            }
            if (adapter != null) {
                nfcEnabled = adapter.isEnabled();
            }
        } catch (Exception e) {
            if (e instanceof UnsupportedOperationException) {
                logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "this device does not support NFC", e);
            } else
                logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting NFC state. setting NFC enabled to false", e);
        }

        return nfcEnabled;
    }

    /**
     * Null without ACCESS_WIFI_STATE. Otherwise the result is false unless reflection finds a
     * method named isWifiApEnabled on the WifiManager's runtime class and that method returns
     * true.
     */
    private Boolean isTetheringEnabled(){
        if(!hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE)) return null;
        boolean isTetheringEnabled = false;
        try {
            final WifiManager manager = (WifiManager)
                    context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
            // Searches the declared methods by name because isWifiApEnabled is not part of the
            // public WifiManager API. A failed invocation is logged and leaves the result false.
            final Method[] methods = manager.getClass().getDeclaredMethods();
            for(Method m : methods) {
                if (m.getName().equals("isWifiApEnabled")) {
                    try {
                        isTetheringEnabled = (Boolean) m.invoke(manager);
                    } catch (Exception e){
                        logger.logError("Failed to check tethering", e);
                    }
                }
            }
        } catch (SecurityException e){
            logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in getting tethering state.", e);
        }

        return isTetheringEnabled;
    }

    /**
     * Returns the network operator string from TelephonyManager, or null if getting the service
     * throws. An exception inside getNetworkOperator reaches getMetadata's catch instead.
     */
    private String getOperatorCode(){
        TelephonyManager manager;
        try{
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e){
            logger.getLogger().info("DeviceMetaDataSource", LogLevel.Debug, "can't get operator code. "+e.getMessage());
            return null;
        }
        return manager.getNetworkOperator();
    }

    /**
     * Reports true as soon as a file named su exists in any of the six listed directories, and any
     * exception during the checks gives false.
     */
    private boolean isRooted(){
        try{
            String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                    "/data/local/bin/", "/system/sd/xbin/"};
            for(String path: paths){
                if (new File(path + "su").exists()) return true;
            }
        } catch (Exception e){
            logger.getLogger().exception("DeviceMetaDataSource", LogLevel.Debug, "error in finding root available", e);
        }
        return false;
    }

    /**
     * Maps TelephonyManager's network type code to a readable label. It gives null if the lookup
     * throws, an empty string for codes not listed (such as NETWORK_TYPE_NR), and "Unknown" only
     * for NETWORK_TYPE_UNKNOWN.
     */
    private String getNetworkType(){
        String networkType = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (manager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkType = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkType = "eHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkType = "EVDO rev. 0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkType = "EVDO rev. A";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkType = "EVDO rev. B";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkType = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = "HSPA+";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "iDen";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    networkType = "Unknown";
                    break;
                default:
                    networkType = "";
            }
        } catch (Exception e){
            logger.getLogger().info("DeviceMetaDataSource", LogLevel.Debug, "Can't get network type"+e.getMessage());
        }

        return networkType;
    }


    /**
     * Fills a fresh DisplayMetrics from the default display. Without a window manager its fields
     * stay at Java's default zeros, which getMetadata avoids by using -1 instead.
     */
    private DisplayMetrics getDisplayMetrics() {
        final DisplayMetrics metrics = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }

        return metrics;
    }

    /**
     * Returns null when no context was given or when any Throwable escapes a probe. Otherwise
     * every value is read during this call, so the result is a snapshot taken at call time.
     */
    @Override
    public final DeviceMetadata getMetadata() {
        try {
            if (context == null) {
                return null;
            }

            // getSettingInt gives -1 for a missing setting, so -1 and 0 both mean airplane mode is
            // off.
            final Boolean isAirplaneModeEnabled = getSettingInt(Settings.System.AIRPLANE_MODE_ON) > 0;
            final String screenBrightnessMode;

            switch (getSettingInt(Settings.System.SCREEN_BRIGHTNESS_MODE)) {
                case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                    screenBrightnessMode = "manual";
                    break;
                case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
                    screenBrightnessMode = "automatic";
                    break;
                default:
                    screenBrightnessMode = "unknown";
                    break;
            }
            final int screenBrightness = getSettingInt(Settings.System.SCREEN_BRIGHTNESS);
            Boolean dataEnabled = getMobileDataState();

            /* DISPLAY METRICS */
            final int densityDpi = windowManager != null ? getDisplayMetrics().densityDpi : -1;
            // Each dimension calls getDisplayMetrics again, so the three values come from separate
            // reads, and -1 means there is no window manager.
            final int widthPixels = windowManager != null ? getDisplayMetrics().widthPixels : -1;
            final int heightPixels = windowManager != null ? getDisplayMetrics().heightPixels : -1;
            final String rotationDegrees;

            // Rotation labels name the Surface constant, and a missing window manager or an
            // unexpected value gives "unknown".
            if (windowManager != null) {
                switch (getRotation()) {
                    case Surface.ROTATION_0:
                        rotationDegrees = "rotation_0";
                        break;
                    case Surface.ROTATION_90:
                        rotationDegrees = "rotation_90";
                        break;
                    case Surface.ROTATION_180:
                        rotationDegrees = "rotation_180";
                        break;
                    case Surface.ROTATION_270:
                        rotationDegrees = "rotation_270";
                        break;
                    default:
                        rotationDegrees = "unknown";
                }
            } else {
                rotationDegrees = "unknown";
            }

            final Boolean gpsEnabled = getGpsStatus();
            /* RUNTIME */
            final Runtime runtime = Runtime.getRuntime();
            // Used heap is the VM's current heap size minus its free part, e.g. 64 MB total and 16
            // MB free gives "48.0 MB".
            final String usedMemory = formatMegabytes(
                    runtime.totalMemory() - runtime.freeMemory());
            final String freeMemory = formatMegabytes(
                    Runtime.getRuntime().freeMemory());
            // The dalvik.vm values are passed on as raw getprop text, not converted to megabytes,
            // and are null or empty when getprop returns nothing.
            final String heapGrowthLimit = getSystemProperty("dalvik.vm.heapgrowthlimit");
            final String maxMemory = formatMegabytes(Runtime.getRuntime().maxMemory());
            final String heapSize = getSystemProperty("dalvik.vm.heapsize");
            final String heapStartSize = getSystemProperty("dalvik.vm.heapstartsize");
            final String totalMemory = formatMegabytes(Runtime.getRuntime().totalMemory());

            /* DEBUG */
            final String nativeHeapAllocated = formatMegabytes(Debug.getNativeHeapAllocatedSize());
            // These native heap figures come from android.os.Debug and describe the native
            // allocator, not the Java heap measured above.
            final String nativeHeapFree = formatMegabytes(Debug.getNativeHeapFreeSize());
            final String nativeHeapSize = formatMegabytes(Debug.getNativeHeapSize());

            final Boolean isNfcEnabled = isNfcEnabled();
            Boolean isTetheringEnabled = isTetheringEnabled();
            final Boolean wifiState = isWifiState();
            final Boolean isBluetoothEnabled = isBluetoothState();
            final String operatorCode = getOperatorCode();
            final Boolean isRooted = isRooted();

            String batteryState;

            // Charging takes precedence over level. Otherwise the raw EXTRA_LEVEL value decides:
            // 96 or more gives full, 81 to 95 almost full, 41 to 80 half full, and 40 or less
            // almost empty. Before the first broadcast the level is 0, so the state reads almost
            // empty.
            if(batteryCharging) batteryState = "charging";
            else if(batteryLevel> 95) batteryState = "full";
            else if(batteryLevel>80) batteryState = "almost full";
            else if(batteryLevel>40) batteryState = "half full";
            else batteryState = "almost empty";

            // Two separate reads of /proc/meminfo: the first line gives the total and the second
            // the free amount, both in kB.
            final String totalMemStr = readMeminfoValue(false);
            final String memFreeStr = readMeminfoValue(true);

            String memState = "";

            // An empty string from readMeminfoValue means the read failed, so the state is
            // unknown.
            if(totalMemStr == null || totalMemStr.length() == 0) memState = "unknown";
            else if(totalMemStr == null || memFreeStr.length() == 0) memState = "unknown";
            else {
                // Load is the used fraction as a percentage, e.g. total 4000000 kB and free
                // 1000000 kB gives (1 - 0.25) * 100 = 75, which falls in half full. The thresholds
                // match the battery ones.
                double totalMem = Long.parseLong(totalMemStr, 10),
                        memFree = Long.parseLong(memFreeStr, 10),
                        memoryLoad = (1 - memFree / totalMem) * 100;
                if(memoryLoad > 95) memState = "full";
                else if(memoryLoad>80) memState = "almost full";
                else if(memoryLoad>40) memState = "half full";
                else memState = "almost empty";
            }

            final String networkType = getNetworkType();
            // The VM is labelled ART when the first digit of java.vm.version is 2 or more, e.g.
            // "2.1.0" gives "ART 2.1.0". Otherwise it is labelled Dalvik, as with "1.6.0".
            String vmName = "";
            String vmVersion = System.getProperty("java.vm.version");
            if(Character.getNumericValue(vmVersion.charAt(0)) >= 2) vmName = "ART";
            else vmName = "Dalvik";

            // The argument order must match DeviceMetadata's constructor parameters, and several
            // neighbouring arguments share a type, so a swap would still compile.
            return new DeviceMetadata(
                    isAirplaneModeEnabled,
                    screenBrightnessMode,
                    screenBrightness,
                    dataEnabled,
                    densityDpi,
                    widthPixels,
                    heightPixels,
                    rotationDegrees,
                    gpsEnabled,
                    usedMemory,
                    freeMemory,
                    heapGrowthLimit,
                    maxMemory,
                    heapSize,
                    heapStartSize,
                    totalMemory,
                    nativeHeapAllocated,
                    nativeHeapFree,
                    nativeHeapSize,
                    isNfcEnabled,
                    isTetheringEnabled,
                    wifiState,
                    isBluetoothEnabled,
                    operatorCode,
                    isRooted,
                    batteryState,
                    memState,
                    networkType,
                    vmName +" "+ vmVersion
            );
        } catch (final Throwable e) {
            // Catching Throwable means even a NumberFormatException from parsing meminfo, or an
            // error from a probe, ends in a logged null rather than a crash.
            logger.logError("Error while getting device metadata", e);
            return null;
        }
    }

    /**
     * Maps rotation to orientation: 0 and 180 degrees give PORTRAIT, while 90, 270 and any other
     * value give LANDSCAPE. The rotation is measured from the display's natural orientation.
     */
    @Override
    public final Orientation getOrientation() {
        final int rotation = getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return Orientation.PORTRAIT;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return Orientation.LANDSCAPE;
            default:
                return Orientation.LANDSCAPE;
        }
    }


    /**
     * The context is stored as passed in and used for the settings, telephony and NFC lookups.
     * Each instance registers its own BatteryReceiver, and every one of them writes the same
     * static battery fields.
     */
    public DeviceMetaDataSource(final Context context, AppLogger logger) {
        this.context = context;
        this.logger = logger;
        // The window manager and the battery receiver use the application context, so a
        // short-lived context is not kept registered. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the current battery state arrives soon after registering.
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.context.getApplicationContext().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
