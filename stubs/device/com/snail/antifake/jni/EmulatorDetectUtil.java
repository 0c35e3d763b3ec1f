/*
 * Reports an emulator when build properties contain common emulator-image markers.
 */
package com.snail.antifake.jni;

import android.os.Build;

/**
 * STAND-IN for a third-party native emulator-detection library that no registry here serves.
 * It reads the device's build properties for the marks that emulator images carry.
 */
public class EmulatorDetectUtil {
    public static boolean isEmulator() {
        String props = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
        return Build.FINGERPRINT.startsWith("generic") || props.contains("emulator") || props.contains("goldfish")
                || props.contains("ranchu") || props.contains("sdk_gphone") || props.contains("vbox");
    }
}
