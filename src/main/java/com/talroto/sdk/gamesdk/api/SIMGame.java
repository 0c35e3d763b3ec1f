/*
 * A lazily created singleton. Its exit call hands the context and listener straight to the
 * ExitManager singleton.
 */
package com.talroto.sdk.gamesdk.api;

import android.content.Context;

import app.sdk.exit.ExitManager;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;

public class SIMGame {
    private static SIMGame instance;

    public static synchronized SIMGame getInstance() {
        if (instance == null) {
            instance = new SIMGame();
        }
        return instance;
    }

    public void exit(Context context, SDKResultListener listener) {
        ExitManager.getInstance().exit(context, listener);
    }
}
