/*
 * Static accessors over one preferences file, sim_sdk_data. It holds the policy-agreed flag, the
 * OAID sent with device requests, and the cdata value saved from the init reply. Each value goes
 * through PrefsUtil on every call rather than being cached here.
 */
package com.talroto.sdk.msdk.model.init;

import android.content.Context;

import com.talroto.sdk.msdk.utils.PrefsUtil;

public class SDKDataConfig {
    private static final String FILE = "sim_sdk_data";

    public static boolean getIsPolicy(Context context) {
        return PrefsUtil.getBooleanData(FILE, context, "is_policy", false);
    }

    public static void setIsPolicy(Context context, boolean agreed) {
        PrefsUtil.putBooleanData(FILE, context, "is_policy", agreed);
    }

    public static String getOAID(Context context) {
        return PrefsUtil.getStringData(FILE, context, "oaid");
    }

    public static void putOAID(Context context, String oaid) {
        PrefsUtil.putStringData(FILE, context, "oaid", oaid);
    }

    public static String getCdata(Context context) {
        return PrefsUtil.getStringData(FILE, context, "cdata");
    }

    public static void setCdata(Context context, String cdata) {
        PrefsUtil.putStringData(FILE, context, "cdata", cdata);
    }
}
