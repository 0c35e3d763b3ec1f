/*
 * Process-wide entry point that picks which login dialog to open and performs logout. Both paths
 * hide the float window first.
 */
package app.login.dialog;

import android.content.Context;
import android.os.Bundle;

import app.sdk.config.GameConfig;
import app.sdk.ui.floatwin.SdkManager;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.ZipString;

public class LoginManager {
	private static LoginManager instance;

	/**
	 * Creates the instance lazily; the lock is taken only while instance is still null.
	 */
	public static LoginManager getInstance() {
		return null == instance ? createInstance() : instance;
	}

	private static LoginManager createInstance() {
		synchronized (LoginManager.class) {
			if (null == instance) {
				instance = new LoginManager();
			}
		}
		return instance;
	}

	/**
	 * Clears only the logged-in flag and reports success with an empty Bundle. Stored credentials
	 * stay as they are.
	 */
	public void logout(Context context, SDKResultListener listener) {

		SdkManager.getInstance().hideFloatWindow();
		LoginDataConfig.setIsLogin(context, false);
		listener.onSuccess(new Bundle());
	}

	/**
	 * Returns silently if context is null, after the float window is already hidden.
	 * AutoLoginDialog opens only when the stored name and decoded password are both non-empty,
	 * realNameEnabled is "1" and the logged-in flag is true. Every other case opens a LoginDialog.
	 */
	public void login(Context context, SDKResultListener listener) {
		SdkManager.getInstance().hideFloatWindow();

		if (context == null)
			return;
		String account = LoginDataConfig.getAccountUname(context);
		String pwd = LoginDataConfig.getAccountPwd(context);
		pwd = ZipString.zipString2Json(pwd);
		if(!(account.equals("")) && !("".equals(pwd))){
			if (GameConfig.realNameEnabled.equals("1")) {
				if(LoginDataConfig.getIsLogin(context)){
					new AutoLoginDialog(context, listener).show();
				}else{
					new LoginDialog(context, listener).show();
				}
			}

			else {
				new LoginDialog(context, listener).show();
			}
			return;
		}else{
			new LoginDialog(context, listener).show();
			return;
		}
	}
}
