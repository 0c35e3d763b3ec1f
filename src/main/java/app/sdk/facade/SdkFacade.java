/*
 * Singleton entry point that forwards login, payment, init, logout and real-name requests to one
 * lazily created SdkDelegate, so every call after the first reuses the same delegate. exitGame
 * works differently: it replaces the delegate with a new one and reports success straight away
 * with an empty Bundle, without calling the delegate.
 */
package app.sdk.facade;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

/**
 * SDK 统一入口门面
 * 对外提供统一的调用入口，内部委托给 SdkDelegate 处理。
 */
public class SdkFacade {
	private static SdkFacade instance;
	private SdkDelegate delegate;

	private static SdkFacade createInstance() {
		synchronized (SdkFacade.class) {
			if (instance == null) {
				instance = new SdkFacade();
			}
		}
		return instance;
	}

	public static SdkFacade getInstance() {
		if (instance == null) {
			return createInstance();
		}
		return instance;
	}

	public void login(Context context, SDKResultListener resultCallback) {
		// Each method creates the delegate on demand, so none of them hits a missing delegate,
		// whatever order they are called in.
		if (delegate == null) {
			delegate = new SdkDelegate();
		}
		delegate.login(context, resultCallback);
	}

	public void pay(Context context, MPayInfo payInfo, SDKResultListener resultCallback) {
		if (delegate == null) {
			delegate = new SdkDelegate();
		}
		delegate.pay(context, payInfo, resultCallback);
	}

	public void init(SDKResultListener resultCallback) {
		if (delegate == null) {
			delegate = new SdkDelegate();
		}
		delegate.init(resultCallback);
	}

	public void logout(Context context, SDKResultListener resultCallback) {
		if (delegate == null) {
			delegate = new SdkDelegate();
		}
		delegate.logout(context, resultCallback);
	}

	public void exitGame(Context context, SDKResultListener resultCallback) {
		delegate = new SdkDelegate();
		resultCallback.onSuccess(new Bundle());
	}

	public void realNameAuth(Context context, SDKResultListener resultCallback) {
		if (delegate == null) {
			delegate = new SdkDelegate();
		}
		delegate.realNameAuth(context, resultCallback);
	}
}
