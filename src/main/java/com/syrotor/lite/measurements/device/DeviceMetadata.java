/*
 * Holds 29 device values and writes each one under its matching key. A value that is null is left
 * out of the JSON.
 */
package com.syrotor.lite.measurements.device;

import com.syrotor.lite.util.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One snapshot of the device's state, as DeviceMetaDataSource gathers it. Null values are left out
 * of the JSON.
 */
public final class DeviceMetadata extends JsonProvider {
    /**
     * The order here must match the order of the values array built in the constructor; the two
     * are paired only by index.
     */
    private static final String[] KEYS = {
            "airplane_mode", "screen_brightness_mode", "screen_brightness", "mobile_data",
            "density_dpi", "width_pixels", "height_pixels", "rotation", "gps",
            "used_memory", "free_memory", "heap_growth_limit", "max_memory", "heap_size",
            "heap_start_size", "total_memory", "native_heap_allocated", "native_heap_free",
            "native_heap_size", "nfc", "tethering", "wifi", "bluetooth", "operator_code",
            "rooted", "battery_state", "memory_state", "network_type", "vm"};
    private final Object[] values;

    public DeviceMetadata(Boolean airplaneMode, String screenBrightnessMode, int screenBrightness,
            Boolean mobileData, int densityDpi, int widthPixels, int heightPixels, String rotation,
            Boolean gps, String usedMemory, String freeMemory, String heapGrowthLimit,
            String maxMemory, String heapSize, String heapStartSize, String totalMemory,
            String nativeHeapAllocated, String nativeHeapFree, String nativeHeapSize, Boolean nfc,
            Boolean tethering, Boolean wifi, Boolean bluetooth, String operatorCode, Boolean rooted,
            String batteryState, String memoryState, String networkType, String vm) {
        // The int parameters are autoboxed, so screen brightness, density and the pixel sizes are
        // never null and always appear in the JSON.
        values = new Object[]{airplaneMode, screenBrightnessMode, screenBrightness, mobileData,
                densityDpi, widthPixels, heightPixels, rotation, gps, usedMemory, freeMemory,
                heapGrowthLimit, maxMemory, heapSize, heapStartSize, totalMemory,
                nativeHeapAllocated, nativeHeapFree, nativeHeapSize, nfc, tethering, wifi,
                bluetooth, operatorCode, rooted, batteryState, memoryState, networkType, vm};
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < KEYS.length; i++) {
            // With org.json, put with a null value removes the key. For example, a null
            // airplaneMode leaves no "airplane_mode" entry.
            json.put(KEYS[i], values[i]);
        }
        return json;
    }
}
