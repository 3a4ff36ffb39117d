/*
 * Produces a per-install device identifier. On first run the constructor derives it from
 * ANDROID_ID, or makes a random UUID when ANDROID_ID is absent, and stores it in a private
 * preferences file; later runs read the stored value, which getDeviceUuid returns.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备标识：由 ANDROID_ID 生成（没有时随机生成），首次生成后保存，之后不变。
 */
public class DeviceUuidUtil {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private final String uuid;

    public DeviceUuidUtil(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes yields the same UUID for the same ANDROID_ID, so recomputing after
            // the stored value is lost gives the same id; only the random fallback differs each
            // time.
            id = (androidId == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = id;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
