/*
 * Finishes a successful login. It copies token and uid into GameConfig and the stored login data,
 * then saves the account name and, when given, the encoded password to both LoginDataConfig and
 * AccountStore's history. It then records the bind flag, marks the player as logged in, shows the
 * floating window and returns uid and token to the listener.
 */
package com.talroto.sdk.msdk.login.handler;

import android.content.Context;
import android.os.Bundle;

import app.sdk.config.GameConfig;
import app.sdk.config.prefs.BindPrefs;
import app.sdk.ui.floatwin.SdkManager;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.AccountInfo;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.AccountStore;
import com.talroto.sdk.msdk.utils.ZipString;

/**
 * 登录应答处理: code 200 时保存登录态并回调 uid 和 token, 其他应答不回调
 */
public class LoginResultHandler {
    /**
     * @param account 自动登录时为 null; 找回密码时只有新密码, 帐号名取自应答
     */
    public static void handle(Context context, ApiResponse response, AccountInfo account, SDKResultListener listener) {
        if (response.getCode() != 200) {
            return;
        }
        String token = response.getString("token");
        String uid = response.getString("uid");
        GameConfig.token = token;
        GameConfig.userId = uid;
        LoginDataConfig.setLoginToken(context, token);
        // The name chosen here also keys the AccountStore entry, so logging in again under an
        // existing name replaces the older entry.
        String name = account != null && account.getAccount() != null ? account.getAccount() : response.getString("account");
        LoginDataConfig.setAccountUname(context, name);
        if (account != null && account.getPassword() != null) {
            String zippedPwd = ZipString.json2ZipString(account.getPassword());
            LoginDataConfig.setAccountPwd(context, zippedPwd);
            new AccountStore(context).saveAccount(name, zippedPwd);
        }
        // Any isBind value other than the string 1, including a missing one, stores false.
        BindPrefs.setGameBindChecked(context, "1".equals(response.getString("isBind")));
        LoginDataConfig.setIsLogin(context, true);
        SdkManager.getInstance().showFloatWindow(context);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", token);
        listener.onSuccess(bundle);
    }
}
