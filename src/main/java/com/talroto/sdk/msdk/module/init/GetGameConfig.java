/*
 * Requests the game config table and, when the reply code is 200, stores five switch strings into
 * GameConfig. A non-200 reply takes the same onFail path as a network failure, so it is logged and
 * passed on. The listener hears nothing on success.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;

import app.sdk.config.GameConfig;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LogUtil;

/**
 * 从服务器获取游戏配置表, 填入 GameConfig 的开关; 失败时告知 listener (可为 null)
 */
public class GetGameConfig {
    private Context context;
    private SDKResultListener listener;

    public GetGameConfig(Context context, SDKResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void request() {
        new HttpManager(context).gameConfig(new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("获取配置表失败: " + msg);
                if (listener != null) listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() != 200) {
                    // Routing through onFail logs the server message and forwards the code, so a
                    // reply code of 500 reaches the listener as onFail(500, msg).
                    onFail(response.getCode(), response.getMessage());
                    return;
                }
                // Keys missing from data become empty strings in GameConfig, not null.
                GameConfig.payEnabled = response.getString("payEnabled");
                GameConfig.loginEnabled = response.getString("loginEnabled");
                GameConfig.exitEnabled = response.getString("exitEnabled");
                GameConfig.realNameEnabled = response.getString("realNameEnabled");
                GameConfig.realNameRequired = response.getString("realNameRequired");
            }
        });
    }
}
