/*
 * Implements the game-facing calls by forwarding login, logout and pay to SdkFacade, exit to
 * SIMGame, and floating-window control to SdkManager. The constructor passes the listener to
 * SdkFacade.init, so constructing it starts initialisation. Role events are posted to the server
 * through HttpManager, and the outcome is only logged. Of the lifecycle hooks, only onResume and
 * onPause act: the floating window is shown on resume when a login is stored and hidden on pause.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.facade.SdkFacade;
import app.sdk.ui.floatwin.SdkManager;

import com.talroto.sdk.gamesdk.api.SIMGame;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.util.HashMap;

public class GameSDK implements GameSDKInterface {
    public GameSDK(Context context, InitParams initParams, SDKResultListener listener) {
        SdkFacade.getInstance().init(listener);
    }

    @Override
    public void showPolicyView(Context context, String appKey, SDKResultListener listener) {
        // Reports success immediately with an empty Bundle; no dialog is shown and no request is
        // made.
        listener.onSuccess(new Bundle());
    }

    @Override
    public void login(Context context, SDKResultListener listener) {
        SdkFacade.getInstance().login(context, listener);
    }

    @Override
    public void logout(Context context, SDKResultListener listener) {
        SdkFacade.getInstance().logout(context, listener);
    }

    @Override
    public void pay(Context context, MPayInfo payInfo, SDKResultListener listener) {
        SdkFacade.getInstance().pay(context, payInfo, listener);
    }

    @Override
    public void exit(Context context, SDKResultListener listener) {
        SIMGame.getInstance().exit(context, listener);
    }

    @Override
    public void setBackToLoginListener(SDKResultListener listener) {
        SdkManager.getInstance().setBackToLoginListener(listener);
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> userInfo) {
        // Each fixed-action wrapper supplies the action name the server receives: enter, create or
        // up_level.
        reportRole(context, userInfo, "enter");
    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> userInfo) {
        reportRole(context, userInfo, "create");
    }

    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> userInfo) {
        reportRole(context, userInfo, "up_level");
    }

    @Override
    public void subMitRoleInfo(Activity activity, HashMap<String, String> userInfo) {
        // The action comes from the map's own action key. If that key is absent, null is put back
        // and the form encoding sends it as an empty value.
        reportRole(activity, userInfo, userInfo.get("action"));
    }

    private void reportRole(Context context, HashMap<String, String> userInfo, final String action) {
        // Copies the map so the action key is set without changing the game's map.
        HashMap<String, String> info = new HashMap<>(userInfo);
        info.put("action", action);
        // Nothing is returned to the game: success logs the server message whatever its code, and
        // failure logs the network message.
        new HttpManager(context).roleReport(info, new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(action + ": " + msg);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                LogUtil.i(action + ": " + response.getMessage());
            }
        });
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onResume(Context context) {
        // Reads the stored flag that LoginResultHandler sets, so the window comes back after a
        // pause only for a signed-in player.
        if (LoginDataConfig.getIsLogin(context)) {
            SdkManager.getInstance().showFloatWindow(context);
        }
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onPause(Context context) {
        // Hidden unconditionally; onResume decides whether to show it again.
        SdkManager.getInstance().hideFloatWindow();
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }
}
