/*
 * Static accessors over the sim_login_data preferences file for the signed-in state: the login
 * flag, account name, encoded password and token. LoginResultHandler writes all of them on
 * success. HttpManager reads the token for pay and role reports, and GameSDK reads the flag on
 * resume.
 */
package com.talroto.sdk.msdk.model.login;

import android.content.Context;

import com.talroto.sdk.msdk.utils.PrefsUtil;

public class LoginDataConfig {
    private static final String FILE = "sim_login_data";

    public static boolean getIsLogin(Context context) {
        return PrefsUtil.getBooleanData(FILE, context, "is_login", false);
    }

    public static void setIsLogin(Context context, boolean login) {
        PrefsUtil.putBooleanData(FILE, context, "is_login", login);
    }

    public static String getAccountUname(Context context) {
        return PrefsUtil.getStringData(FILE, context, "uname");
    }

    public static void setAccountUname(Context context, String uname) {
        PrefsUtil.putStringData(FILE, context, "uname", uname);
    }

    public static String getAccountPwd(Context context) {
        return PrefsUtil.getStringData(FILE, context, "pwd");
    }

    /**
     * Expects the ZipString-encoded form, as LoginResultHandler stores it, not plain text.
     */
    public static void setAccountPwd(Context context, String zippedPwd) {
        PrefsUtil.putStringData(FILE, context, "pwd", zippedPwd);
    }

    public static String getLoginToken(Context context) {
        return PrefsUtil.getStringData(FILE, context, "token");
    }

    public static void setLoginToken(Context context, String token) {
        PrefsUtil.putStringData(FILE, context, "token", token);
    }
}
