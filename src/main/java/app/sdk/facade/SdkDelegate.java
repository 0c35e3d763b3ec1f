/*
 * Gives the game a single set of entry points, init, login, logout, pay and real-name check, and
 * hands each one to the part that does the work. Login and logout go to the LoginManager
 * singleton. Pay goes through HttpManager. The real-name check opens a new RealNameDialog. Each
 * call's outcome reaches the game through the SDKResultListener it was given.
 */
package app.sdk.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.login.dialog.LoginManager;
import app.sdk.ui.realname.RealNameDialog;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

public class SdkDelegate {
    /**
     * Posted, so the caller has stored its platform object before the game hears of success.
     */
    public void init(final SDKResultListener listener) {
        // Posting to the main looper means onSuccess runs on the UI thread, even when init is
        // called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Bundle());
            }
        });
    }

    public void login(Context context, SDKResultListener listener) {
        LoginManager.getInstance().login(context, listener);
    }

    public void logout(Context context, SDKResultListener listener) {
        LoginManager.getInstance().logout(context, listener);
    }

    public void pay(Context context, MPayInfo payInfo, final SDKResultListener listener) {
        // Transport failures and non-200 answers both reach the game as onFail; only a 200 answer
        // counts as success.
        new HttpManager(context).pay(payInfo, new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 200) {
                    Bundle bundle = new Bundle();
                    // On success, the game receives the server's orderId under the key "orderId".
                    bundle.putString("orderId", response.getString("orderId"));
                    listener.onSuccess(bundle);
                } else {
                    listener.onFail(response.getCode(), response.getMessage());
                }
            }
        });
    }

    public void realNameAuth(Context context, SDKResultListener listener) {
        // Every call makes a new dialog. The listener is set before show so it is in place before
        // the view appears.
        RealNameDialog dialog = new RealNameDialog(context);
        dialog.setListener(listener);
        dialog.show();
        dialog.showRealNameView();
    }
}
