/*
 * Declares every call a game makes into the platform: the policy prompt, account actions, payment,
 * exit, role reporting, and forwarding of activity lifecycle and result events. Results come back
 * asynchronously through SDKResultListener rather than as return values.
 */
package com.talroto.sdk.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

public interface GameSDKInterface {
    void showPolicyView(Context context, String appKey, SDKResultListener listener);

    void login(Context context, SDKResultListener listener);

    void logout(Context context, SDKResultListener listener);

    void pay(Context context, MPayInfo payInfo, SDKResultListener listener);

    void exit(Context context, SDKResultListener listener);

    void setBackToLoginListener(SDKResultListener listener);

    void enterGameInfo(Context context, HashMap<String, String> userInfo);

    void createRoleInfo(Context context, HashMap<String, String> userInfo);

    void upgradeRoleInfo(Context context, HashMap<String, String> userInfo);

    /**
     * In GameSDK the action name is taken from the map itself, unlike the three fixed-action role
     * calls above.
     */
    void subMitRoleInfo(Activity activity, HashMap<String, String> userInfo);

    void onStart(Context context);

    void onResume(Context context);

    void onRestart(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}
