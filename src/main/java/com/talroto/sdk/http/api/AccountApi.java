/*
 * Sends each account request, login, registration, SMS code, phone binding, password reset and
 * real-name check, as a form post through the FTHttpClient singleton. Every public method builds
 * its parameter map and goes through post. post can show a loading dialog and always closes it
 * before passing the outcome on to the caller's callback. Only login and bindPhone let the caller
 * choose the loading dialog; the other methods always post without it.
 */
package com.talroto.sdk.http.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;

import java.util.Map;

import static com.talroto.sdk.http.api.client.FTHttpClient.params;

public class AccountApi {
    private Context context;

    public AccountApi(Context context) {
        this.context = context;
    }

    public void login(String account, String password, FTHttpClient.OpenCallBack callBack, boolean showLoading) {
        // Only login and bindPhone accept showLoading; every other request passes false.
        post("/account/login", params("account", account, "password", password), callBack, showLoading);
    }

    public void register(String account, String password, FTHttpClient.OpenCallBack callBack) {
        post("/account/register", params("account", account, "password", password), callBack, false);
    }

    public void phoneRegister(String phone, String code, String password, FTHttpClient.OpenCallBack callBack) {
        post("/account/phoneRegister", params("phone", phone, "code", code, "password", password), callBack, false);
    }

    /**
     * @param type 1: 手机注册, 2: 绑定手机, 3: 找回密码
     */
    public void sendCode(String phone, String type, FTHttpClient.OpenCallBack callBack) {
        post("/sms/send", params("phone", phone, "type", type), callBack, false);
    }

    public void bindPhone(String phone, String code, FTHttpClient.OpenCallBack callBack, boolean showLoading) {
        // The login token is read when the request is built, so binding uses whatever session is
        // stored at that moment.
        post("/account/bindPhone", params("phone", phone, "code", code,
                "token", LoginDataConfig.getLoginToken(context)), callBack, showLoading);
    }

    public void resetPassword(String phone, String code, String password, FTHttpClient.OpenCallBack callBack) {
        post("/account/resetPassword", params("phone", phone, "code", code, "password", password), callBack, false);
    }

    public void realName(String name, String idNumber, FTHttpClient.OpenCallBack callBack) {
        // Like bindPhone, this sends the stored login token, so it belongs to the account that is
        // logged in.
        post("/account/realName", params("name", name, "idNumber", idNumber,
                "token", LoginDataConfig.getLoginToken(context)), callBack, false);
    }

    private void post(String path, Map<String, String> params, final FTHttpClient.OpenCallBack callBack, boolean showLoading) {
        // The loading dialog is shown on this object's context before the request starts. It stays
        // null when not asked for, which is why both callbacks check for null.
        final ProgressDialog loading = showLoading ? ProgressDialog.show(context, null, "加载中...") : null;
        FTHttpClient.getInstance().post(path, params, new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                // The dialog is dismissed before the caller's callback runs, so the caller can
                // show its own UI without the loading dialog on top.
                if (loading != null) loading.dismiss();
                callBack.onFail(code, msg);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (loading != null) loading.dismiss();
                callBack.onSuccess(response);
            }
        });
    }
}
