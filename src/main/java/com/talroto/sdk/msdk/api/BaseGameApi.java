/*
 * Runs the SDK start-up sequence, then forwards game calls to a platform implementation held in
 * the static sdkapi field. initSDK either blocks emulators with a dialog that ends the process, or
 * fetches the policy config, asks for privacy consent if needed and starts a PermissionsManager
 * built with this instance. handleInitFlow then loads the game config, starts the OAID lookup and
 * runs SDK init, followed by an optional splash and initPlatformSDK. initPlatformSDK picks between
 * GameSDK and the subclass's getPlatform result, starts device activation and applies any stored
 * back-to-login listener. Login, pay, logout and exit run on the main thread, and most other
 * methods do nothing while sdkapi is null.
 */
package com.talroto.sdk.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.snail.antifake.jni.EmulatorDetectUtil;
import com.talroto.sdk.gamesdk.api.SIMGame;
import com.talroto.sdk.gamesdk.model.FTGameSDKConstant;
import com.talroto.sdk.gamesdk.module.login.TipsDialog;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.api.gamesdk.GameSDK;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.module.easypermissions.PermissionsManager;
import com.talroto.sdk.msdk.module.init.GetGameConfig;
import com.talroto.sdk.msdk.module.init.MSDKInitManager;
import com.talroto.sdk.msdk.module.views.SDKPrivacyPolicyDialog;
import com.talroto.sdk.msdk.module.views.SDKSplashDialog;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.oaid.OaidFactory;
import com.talroto.sdk.oaid.OaidListener;

import java.util.HashMap;

/**
 * Subclasses supply only getPlatform. Everything else, from consent to lifecycle forwarding, is
 * shared here, and the platform chosen at init stays in a static field for the whole process.
 */
public abstract class BaseGameApi implements GameSDKInterface {

    /**
     * Set by initSDK and used by the later steps (handleInitFlow, splash, initPlatformSDK,
     * deviceInit, the exit dialog), so initSDK must run first.
     */
    public Context mContext;
    /**
     * Static, so every instance sees the config loaded by the most recent initSDK or
     * showPolicyView call. showSplash and exit treat null as "no splash" and "no platform exit".
     */
    public static InitParams initParams;
    private GetGameConfig gameConfig = null;
    public SDKResultListener baseInitListener;
    public SDKResultListener backToLoginListener;
    /**
     * Null until initPlatformSDK runs. login and pay report an error while it is null, and the
     * other forwarding methods skip the call.
     */
    public static GameSDKInterface sdkapi;
    private String appKey;
    private HttpManager httpManager;
    /**
     * Starts at 1 and is never reset, so the onFail and non-200 retry paths in deviceInit share
     * one budget for this instance.
     */
    private int deviceInitCount = 1;

    public void initSDK(final Context context, String appkey, final SDKResultListener initListener) {
        LogUtil.w("初始化接口");
        mContext = context;
        baseInitListener = initListener;
        appKey = appkey;
        // The config is reloaded here even if showPolicyView loaded it earlier, because initParams
        // is static and later steps read it.
        initParams = MSDKInitManager.getInstance().getMultiConfig(context);
        gameConfig = new GetGameConfig(context, baseInitListener);

        // 模拟器检测
        if (EmulatorDetectUtil.isEmulator()) {
            TipsDialog tipsDialog = new TipsDialog(context, new SDKResultListener() {

                @Override
                public void onSuccess(Bundle t) {
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onFail(int code, final String msg) {

                }
            }, "本游戏禁止模拟器运行，为了保证游戏的正常运行，请使用手机真机进行游玩！感谢您的理解与支持！！");
            tipsDialog.show();
            // Being non-cancelable, the dialog can't be dismissed with back, so the player can
            // only confirm and exit.
            tipsDialog.setCancelable(false);
        } else {
            // 隐私政策请求
            MSDKInitManager.getInstance().requestPolicyConfig(context, appKey, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    // The consent dialog appears only when consent was not stored earlier and
                    // SDKConstant.isShowPolicy is true. Otherwise the flow goes straight to
                    // permissions.
                    if (!SDKDataConfig.getIsPolicy(mContext) && SDKConstant.isShowPolicy) {
                        // 显示隐私政策协议弹窗
                        showPolicyView(mContext, new SDKResultListener() {

                            @Override
                            public void onSuccess(Bundle t) {
                                // 记录用户已同意隐私政策
                                SDKDataConfig.setIsPolicy(mContext, true);
                                // The cast requires initSDK to have been given an Activity,
                                // otherwise a ClassCastException is thrown here.
                                permissionsManager = new PermissionsManager(BaseGameApi.this,(Activity)mContext);
                                permissionsManager.requestPermission(mContext);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                LogUtil.w("用户不同意隐私政策");
                                // The dialog reports refusal as 212, but initSDK replaces it with
                                // 209 toward the game.
                                baseInitListener.onFail(209, "初始化失败！！");
                            }
                        });
                    } else {
                        permissionsManager = new PermissionsManager(BaseGameApi.this,(Activity)mContext);
                        permissionsManager.requestPermission(mContext);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    initListener.onFail(code, msg);
                }
            });
        }
    }


    @Override
    public void showPolicyView(final Context context, String appKey, final SDKResultListener listener) {

        LogUtil.w("显示隐私弹窗");
        initParams = MSDKInitManager.getInstance().getMultiConfig(context);
        // The listener is baseInitListener, which is still null if initSDK has not been called
        // yet.
        gameConfig = new GetGameConfig(context, baseInitListener);

        // 隐私政策请求
        MSDKInitManager.getInstance().requestPolicyConfig(context, appKey, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (!SDKDataConfig.getIsPolicy(context) && SDKConstant.isShowPolicy) {
                    // 显示隐私政策协议弹窗
                    showPolicyView(context, listener);
                } else {
                    listener.onSuccess(new Bundle());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * Stores consent before reporting success, so a later initSDK or showPolicyView skips the
     * dialog. Refusal is always reported as code 212.
     */
    final void showPolicyView(final Context context, final SDKResultListener listener) {

        SDKPrivacyPolicyDialog dialog = new SDKPrivacyPolicyDialog(context, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // 记录用户已同意隐私政策
                SDKDataConfig.setIsPolicy(context, true);
                listener.onSuccess(new Bundle());
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.w("用户不同意隐私政策");
                listener.onFail(212, "拒绝接收隐私协议");
            }
        });
        dialog.show();
    }

    /**
     * The OAID lookup is not awaited: SDK init starts right away, and the OAID is stored whenever
     * its callback fires, possibly after init has finished.
     */
    public void handleInitFlow(final Context context) {
        // 获取配置表
        MSDKInitManager.getInstance().getGameConfig(mContext);
        // 获取OAID
        OaidFactory.getDefault().initOaid(context, new OaidListener() {
            @Override
            public void onIdsAvailable(String oaid, String vaid, String aaid) {
                LogUtil.i("oaid:" + oaid);
                LogUtil.i("vaid:" + vaid);
                LogUtil.i("aaid:" + aaid);
                SDKDataConfig.putOAID(context, oaid);
            }
        });

        // SDK初始化
        MSDKInitManager.getInstance().init(mContext, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.w("初始化完成");
                // Stored as Unix seconds in text form. A current time of 1700000000123 ms becomes
                // "1700000000".
                FTGameSDKConstant.initSuccessTime = System.currentTimeMillis() / 1000L + "";
                // A value of "1" skips the splash entirely. Any other value, including null, goes
                // through showSplash.
                if ("1".equals(FTGameSDKConstant.isShowPureUI)) {
                    initPlatformSDK(baseInitListener);
                } else {
                    showSplash();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                baseInitListener.onFail(code, msg);
            }
        });
    }

    private void showSplash() {
        // The splash is shown only when the flag is exactly 1. In every other case initPlatformSDK
        // runs directly, and with the splash it runs from afterSplash.
        if (initParams != null && initParams.getIsSplashShow() == 1) {
            SDKSplashDialog splashDialog = new SDKSplashDialog(mContext);
            splashDialog.setSplashListener(new SDKSplashDialog.SplashListener() {
                @Override
                public void afterSplash() {
                    initPlatformSDK(baseInitListener);
                }
            });
            splashDialog.setCancelable(false);
            splashDialog.show();
        } else {
            initPlatformSDK(baseInitListener);
        }
    }

    /**
     * synchronized on this instance, so two paths reaching it at once (splash callback and direct
     * call) don't interleave while assigning sdkapi.
     */
    final synchronized void initPlatformSDK(final SDKResultListener listener) {
        LogUtil.w("cdata = "+ SDKDataConfig.getCdata(mContext));
        // With cdata "1", GameSDK receives the game's listener itself and activation starts at
        // once. Otherwise activation waits for the subclass platform's success callback.
        if ("1".equals(SDKDataConfig.getCdata(mContext))){
            sdkapi = new GameSDK(mContext, initParams, listener);
            deviceInit();
        }else {
            // sdkapi is assigned from the return value, so a platform that calls back
            // synchronously inside getPlatform still finds the static field unset at that moment.
            sdkapi = getPlatform(mContext, initParams, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    deviceInit();
                    listener.onSuccess(new Bundle());
                }
                @Override
                public void onFail(int code, String msg) {
                    listener.onFail(code, msg);
                }
            });
        }
        // A listener registered before the platform existed is passed on here.
        // setBackToLoginListener covers the case where the platform already exists.
        if (backToLoginListener != null) {
            sdkapi.setBackToLoginListener(backToLoginListener);
        }
    }

    /**
     * Must return the platform implementation and eventually report to the given listener, whose
     * success triggers device activation and the game's init success.
     */
    public abstract GameSDKInterface getPlatform(Context context, InitParams initParams, SDKResultListener sdkResultListener);

    @Override
    public void login(final Context context, final SDKResultListener loginListener) {
        LogUtil.w("登陆接口");
        if (sdkapi == null) {
            LogUtil.w("平台初始化未完成");
            loginListener.onFail(207, "SDK未初始化");
        } else {
            // Shares clickTime with pay, so a pay call 300 ms after login is also rejected.
            if (isQuickClick()) {
                LogUtil.e("点击太快了，请慢一点！！");
                return;
            }
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sdkapi.login(context, new SDKResultListener() {

                        @Override
                        public void onSuccess(Bundle t) {
                            loginListener.onSuccess(t);
                            LogUtil.w("<----登陆完成==={ " + t.toString() + "}");

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            loginListener.onFail(code, msg);
                            LogUtil.w("<----登陆失败===" + "{ code ：" + code + "，msg : " + msg + " }");
                        }

                    });
                }
            });
        }
    }

    /**
     * Creates a new main-looper Handler per call. The runnable always runs later, even when the
     * caller is already on the main thread.
     */
    public void runOnUIThread(final Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    @Override
    public void logout(final Context context, final SDKResultListener listener) {
        LogUtil.w("logout接口");
        if (sdkapi != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sdkapi.logout(context, new SDKResultListener() {
                        @Override
                        public void onSuccess(Bundle t) {
                            listener.onSuccess(t);
                            LogUtil.w("<----logout完成==={ " + t.toString() + "}");
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            listener.onFail(code, msg);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void pay(final Context context, final MPayInfo payinfo, final SDKResultListener paylistener) {
        LogUtil.w("支付接口");
        payinfo.toString();
        // The quick-click check runs before the null check, unlike login, so a rapid second call
        // is dropped even when init has not finished.
        if (isQuickClick()) return;
        if (sdkapi == null) {
            LogUtil.w("初始化未完成!");
            paylistener.onFail(209, "初始化未完成！");
        } else {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sdkapi.pay(context, payinfo, paylistener);
                }
            });
        }
    }

    @Override
    public void exit(final Context context, final SDKResultListener listener) {
        LogUtil.w("退出弹窗接口 ：" + (initParams != null ? initParams.getUsePlatformExit() : ""));
        if (sdkapi != null) {
            // The platform's own exit is used only when sdkapi exists and usePlatformExit is 1.
            // Every other case falls back to the shared exit dialog.
            if (initParams != null && initParams.getUsePlatformExit() == 1) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkapi.exit(context, new SDKResultListener() {
                            @Override
                            public void onSuccess(Bundle t) {
                                // The stored login token is cleared only on a confirmed exit, the
                                // same as in showExitDialog.
                                LoginDataConfig.setLoginToken(context, "");
                                listener.onSuccess(t);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                listener.onFail(code, msg);
                            }
                        });
                    }
                });
            } else {
                showExitDialog(listener);
            }
        } else {
            showExitDialog(listener);
        }
    }

    @Override
    public void setBackToLoginListener(SDKResultListener listener) {
        LogUtil.w("设置返回游戏登陆界面监听");
        // Kept in the field so initPlatformSDK can apply it to a platform created later.
        backToLoginListener = listener;
        if (sdkapi != null) {
            sdkapi.setBackToLoginListener(listener);
        }
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> userInfo) {
        LogUtil.w("进入游戏接口");
        if (sdkapi != null) {
            sdkapi.enterGameInfo(context, userInfo);
        }
    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> userInfo) {
        LogUtil.w("创建角色接口");
        if (sdkapi != null) {
            sdkapi.createRoleInfo(context, userInfo);
        }
    }


    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> userInfo) {
        LogUtil.w("角色升级接口");
        if (sdkapi != null) {
            sdkapi.upgradeRoleInfo(context, userInfo);
        }
    }

    @Override
    public void subMitRoleInfo(Activity activity, HashMap<String, String> userInfo) {
        String actionType = userInfo.get("action");
        // Only "up_level", "create" and "enter" are forwarded. A missing or other action shows a
        // toast even if sdkapi is null, while a valid action with sdkapi null is dropped silently.
        if (actionType != null && (actionType.equals("up_level") || actionType.equals("create") || actionType.equals("enter"))) {
            if (sdkapi != null) {
                sdkapi.subMitRoleInfo(activity, userInfo);
            }
        } else {
            ToastUtils.showToast(activity, "角色上报类型不正确，请联系CP检查！！");
        }
    }

    @Override
    public void onStart(Context context) {
        if (sdkapi != null) {
            sdkapi.onStart(context);
        }
    }

    @Override
    public void onResume(Context context) {
        if (sdkapi != null) {
            sdkapi.onResume(context);
        }
    }

    @Override
    public void onRestart(Context context) {
        if (sdkapi != null) {
            sdkapi.onRestart(context);
        }
    }

    @Override
    public void onPause(Context context) {
        if (sdkapi != null) {
            sdkapi.onPause(context);
        }
    }

    @Override
    public void onStop(Context context) {
        if (sdkapi != null) {
            sdkapi.onStop(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (sdkapi != null) {
            sdkapi.onDestroy(context);
        }
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        if (sdkapi != null) {
            sdkapi.onNewIntent(context, intent);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (sdkapi != null) {
            sdkapi.onActivityResult(context, requestCode, resultCode, data);
        }
        // Both receivers get the result, because the permissions flow started in initSDK may have
        // launched its own activity.
        if(permissionsManager != null){
            permissionsManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    private PermissionsManager permissionsManager;

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (sdkapi != null) {
            sdkapi.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
        if(permissionsManager != null){
           permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the GetGameConfig built in initSDK or showPolicyView, or null before either has run.
     */
    public GetGameConfig getGameConfig() {
        return gameConfig;
    }

    // 获取OAID
    public String getOaid(Context context) {
        return SDKDataConfig.getOAID(context);
    }

    /**
     * Uses mContext rather than the exit call's context, so it relies on initSDK having set it.
     */
    private void showExitDialog(final SDKResultListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SIMGame.getInstance().exit(mContext, new SDKResultListener() {
                    @Override
                    public void onSuccess(Bundle t) {
                        LoginDataConfig.setLoginToken(mContext, "");
                        listener.onSuccess(new Bundle());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
            }
        });
    }

    private long clickTime;

    /**
     * Allows a call only if more than 500 ms have passed since the previous call. Rejected calls
     * also reset the timer: calls at 0, 400 and 800 ms give pass, reject, reject, because each gap
     * is measured from the last attempt.
     */
    private boolean isQuickClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - clickTime > 500) {
            clickTime = currentTime;
            return false;
        } else {
            LogUtil.w("玩家快速点击了，或者CP调用接口太过频繁");
            clickTime = currentTime;
            return true;
        }
    }

    /**
     * 设备激活接口
     */
    private void deviceInit() {
        // Created once and reused by the retries below.
        if (httpManager == null) {
            httpManager = new HttpManager(mContext);
        }
        httpManager.deviceInitRequest(new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                // Retries while deviceInitCount is 1, 2 or 3. That gives one attempt plus up to three
                // retries. The counter is raised after the next request has already been sent.
                if (deviceInitCount > 3) {
                    return;
                }
                deviceInit();
                deviceInitCount++;
            }

            @Override
            public void onSuccess(ApiResponse response) {
                LogUtil.i("设备激活成功！！");
                // A response with a non-200 code is retried on the same terms as a transport
                // failure, and it uses up the same counter.
                if (response.getCode() != 200) {
                    if (deviceInitCount > 3) {
                        return;
                    }
                    deviceInit();
                    deviceInitCount++;
                }
            }
        });
    }

}
