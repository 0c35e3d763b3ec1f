/*
 * Full-screen splash that closes itself two seconds after show and then calls the listener, if one
 * is set.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class SDKSplashDialog extends Dialog {
    private static final long SPLASH_MILLIS = 2000L;
    private SplashListener splashListener;

    public interface SplashListener {
        void afterSplash();
    }

    public SDKSplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(LayoutUtil.getIdByName("sim_splash_dialog", "layout", context));
    }

    public void setSplashListener(SplashListener listener) {
        this.splashListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Posting to the main looper keeps dismiss and the callback on the UI thread whichever
        // thread called show; the 2000 ms count starts at show, not at construction.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (splashListener != null) splashListener.afterSplash();
            }
        }, SPLASH_MILLIS);
    }
}
