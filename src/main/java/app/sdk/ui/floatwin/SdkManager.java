/*
 * Keeps one floating window for the current activity and runs the switch-account flow that the
 * window starts. showFloatWindow makes a new window when the activity changes, and it first
 * removes the old one from its activity. backToLogin asks for confirmation, logs out through
 * SdkFacade, and then tells the game through the listener it registered.
 */
package app.sdk.ui.floatwin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.sdk.facade.SdkFacade;

import com.talroto.sdk.gamesdk.module.login.TipsDialog;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;

/**
 * 悬浮窗管理; 点击悬浮窗可切换帐号, 注销后通知游戏返回登录界面
 */
public class SdkManager {
    /**
     * Created lazily in the synchronized getInstance, so two threads can't make two instances.
     */
    private static SdkManager instance;
    private FloatWindow floatWindow;
    private SDKResultListener backToLoginListener;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void showFloatWindow(Context context) {
        // A context that is not an Activity is ignored, so no window is shown for it.
        if (!(context instanceof Activity)) {
            return;
        }
        // The old window is hidden before it is replaced, so it doesn't stay attached to the
        // previous activity.
        if (floatWindow == null || floatWindow.context != context) {
            hideFloatWindow();
            floatWindow = new FloatWindow(context);
        }
        floatWindow.show();
    }

    public void hideFloatWindow() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    public void setBackToLoginListener(SDKResultListener listener) {
        this.backToLoginListener = listener;
    }

    /**
     * Only the confirm button leads on, and it does so in this order: confirm, then logout, then
     * the listener. A failed logout, or no registered listener, ends the flow quietly.
     */
    void backToLogin(final Context context) {
        new TipsDialog(context, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                SdkFacade.getInstance().logout(context, new SDKResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (backToLoginListener != null) {
                            backToLoginListener.onSuccess(bundle);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, "确定要切换账号吗？").show();
    }
}
