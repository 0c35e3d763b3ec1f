/*
 * Drives SDK initialisation. getMultiConfig loads the assets properties into GameConfig, ApiUrls
 * and InitParams. requestPolicyConfig fetches the policy flag and remembers the appKey, and init
 * then sends that appKey with device data and stores the returned cdata and UI flag. Replies pass
 * through Answer, which applies fields only on code 200 and reports to the listener.
 * getMultiConfig must run first, because every request URL is built from the base URL it sets.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;
import android.os.Bundle;

import app.sdk.config.GameConfig;

import com.talroto.sdk.gamesdk.model.FTGameSDKConstant;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.ApiUrls;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

public class MSDKInitManager {
    private static final String CONFIG_FILE = "sim_sdk_config.properties";
    private static MSDKInitManager instance;
    /**
     * Set by requestPolicyConfig and read by init, so init sends null unless requestPolicyConfig
     * has run first.
     */
    private String appKey;

    public static synchronized MSDKInitManager getInstance() {
        if (instance == null) {
            instance = new MSDKInitManager();
        }
        return instance;
    }

    public InitParams getMultiConfig(Context context) {
        Properties config = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            config.load(in);
            in.close();
        } catch (Exception e) {
            LogUtil.e("读取" + CONFIG_FILE + "失败: " + e);
            // Returns null without touching GameConfig or ApiUrls when the file is missing or
            // unreadable.
            return null;
        }
        GameConfig.appId = config.getProperty("appId");
        ApiUrls.setBaseUrl(config.getProperty("serverUrl"));
        // Absent keys default to 0; a present value that is not an integer makes parseInt throw,
        // and nothing here catches it.
        return new InitParams(Integer.parseInt(config.getProperty("isSplashShow", "0")),
                Integer.parseInt(config.getProperty("usePlatformExit", "0")));
    }

    public void requestPolicyConfig(Context context, String appKey, SDKResultListener listener) {
        this.appKey = appKey;
        new HttpManager(context).policyConfig(appKey, new Answer(listener) {
            @Override
            void apply(ApiResponse response) {
                SDKConstant.isShowPolicy = "1".equals(response.getString("isShowPolicy"));
            }
        });
    }

    public void getGameConfig(Context context) {
        // Passes no listener, so failures are only logged and success only fills GameConfig.
        new GetGameConfig(context, null).request();
    }

    public void init(final Context context, SDKResultListener listener) {
        new HttpManager(context).sdkInit(appKey, new Answer(listener) {
            @Override
            void apply(ApiResponse response) {
                SDKDataConfig.setCdata(context, response.getString("cdata"));
                FTGameSDKConstant.isShowPureUI = response.getString("isShowPureUI");
            }
        });
    }

    private abstract static class Answer implements FTHttpClient.OpenCallBack {
        private final SDKResultListener listener;

        Answer(SDKResultListener listener) {
            this.listener = listener;
        }

        abstract void apply(ApiResponse response);

        @Override
        public void onFail(int code, String msg) {
            listener.onFail(code, msg);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            // apply runs before onSuccess so the listener sees the stored values; for example, a
            // reply with isShowPolicy 1 sets SDKConstant.isShowPolicy to true before onSuccess is
            // called.
            if (response.getCode() == 200) {
                apply(response);
                listener.onSuccess(new Bundle());
            } else {
                listener.onFail(response.getCode(), response.getMessage());
            }
        }
    }
}
