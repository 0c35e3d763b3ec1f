/*
 * Builds name-based UUIDs from ANDROID_ID and package name and hands them straight to the
 * callback.
 */
package com.vendor.deviceid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * STAND-IN for the phone vendor's device-identifier service (a device part that can't be had here).
 * It derives stable ids from the device's ANDROID_ID: the OAID per device, the VAID and AAID per app.
 */
public class DeviceIdService {
    public interface Callback {
        void onIds(String oaid, String vaid, String aaid);
    }

    public static void getIds(Context context, Callback callback) {
        String device = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String app = device + "/" + context.getPackageName();
        callback.onIds(id("oaid:" + device), id("vaid:" + app), id("aaid:" + app));
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
