/*
 * Process-wide singleton whose getPlatform builds a new GameSDK on each call, and that constructor
 * initialises SdkFacade with the given listener.
 */
package com.talroto.sdk.msdk.api;

import android.content.Context;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.api.gamesdk.GameSDK;
import com.talroto.sdk.msdk.model.init.InitParams;

public class SIMGameApi extends BaseGameApi {
    private static SIMGameApi instance;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized SIMGameApi getInstance() {
        if (instance == null) {
            instance = new SIMGameApi();
        }
        return instance;
    }

    @Override
    public GameSDKInterface getPlatform(Context context, InitParams initParams, SDKResultListener sdkResultListener) {
        return new GameSDK(context, initParams, sdkResultListener);
    }
}
