/*
 * Shows the SDK's exit confirmation dialog through a lazily created singleton. exit() casts the
 * context to an Activity and queues an ExitTask on its UI thread. The task refreshes the static
 * ExitHelper from GameConfig and shows an ExitDialog, whose ExitCallback reports success to the
 * caller with an empty Bundle.
 */
package app.sdk.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.sdk.config.GameConfig;
import app.sdk.config.exit.ExitHelper;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LogUtil;

/**
 * 退出管理器
 * 
 */
public class ExitManager {
    private static ExitManager instance;
    public static ExitHelper exitHelper;

    private static ExitManager createInstance() {
        synchronized (ExitManager.class) {
            if (instance == null)
                instance = new ExitManager();
        }
        return instance;
    }

    /**
     * Checks without the lock first and enters createInstance's synchronized block only when no
     * instance exists yet.
     */
    public static ExitManager getInstance() {
        if (instance == null)
            return createInstance();
        else
            return instance;
    }

    /**
     * A null context returns silently and the listener is never called; a context that is not an
     * Activity fails at the cast.
     */
    public void exit(Context context, SDKResultListener resultCallback) {
        if (context == null)
            return;
        LogUtil.w("S层开始退出游戏");
        Activity activity = (Activity) context;
        activity.runOnUiThread(new ExitTask(this, context, resultCallback));
    }

    static class ExitCallback implements ExitDialog.OnExitListener {
        final ExitManager.ExitTask exitTask;

        ExitCallback(ExitManager.ExitTask task) {
            this.exitTask = task;
        }

        @Override
        public void onExit() {
            // The caller hears of the exit only through this empty Bundle.
            this.exitTask.listener.onSuccess(new Bundle());
            LogUtil.w("S层退出游戏成功");
        }
    }

    static class ExitTask implements Runnable {
        final Context context;
        final SDKResultListener listener;

        ExitTask(ExitManager manager, Context context, SDKResultListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            // A fresh helper is built on every exit, so it carries the game version and server id
            // current at that moment.
            ExitManager.exitHelper = new ExitHelper();
            ExitManager.exitHelper.setGameVersion(GameConfig.gameVersion);
            ExitManager.exitHelper.setServerId(GameConfig.serverId);
            Dialog dialog = new ExitDialog(this.context, new ExitCallback(this));
            // Tapping outside or pressing back can close the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

}
