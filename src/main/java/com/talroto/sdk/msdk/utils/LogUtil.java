/*
 * Thin wrappers that send info, warning and error messages to the Android log under one shared
 * tag.
 */
package com.talroto.sdk.msdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "SIMSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
