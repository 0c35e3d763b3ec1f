/*
 * Stores booleans and strings in named private SharedPreferences files, reopening the file by name
 * on every call, so callers share no handle.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putBooleanData(String file, Context context, String key, boolean value) {
        // commit writes synchronously, so the value is saved when the call returns, at the cost of
        // blocking the calling thread.
        prefs(file, context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanData(String file, Context context, String key, boolean def) {
        return prefs(file, context).getBoolean(key, def);
    }

    public static void putStringData(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).commit();
    }

    public static String getStringData(String file, Context context, String key) {
        // A missing key gives the empty string, so callers can't tell an unset key from a stored
        // empty one.
        return prefs(file, context).getString(key, "");
    }
}
