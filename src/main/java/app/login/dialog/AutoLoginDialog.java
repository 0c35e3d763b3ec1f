/*
 * Shows the saved account name for three seconds, then dismisses itself and signs in with the
 * stored name and password without user input. Tapping the change-account button cancels that
 * countdown and opens a LoginDialog for manual login instead. That one LoginDialog is created up
 * front and reused for every fallback: a failed request, a non-200 response, a null response, or
 * the bind-phone prompt that the GameConfig flags can require after a successful login. Pressing
 * back cancels the countdown and reports code 205 to the listener.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.config.prefs.BindPrefs;
import app.sdk.config.GameConfig;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.login.handler.LoginResultHandler;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ScreenUtil;
import com.talroto.sdk.msdk.utils.ZipString;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class AutoLoginDialog extends Dialog {
    /**
     * Runs 3000 ms with 1000 ms ticks. Only onFinish acts, so autoLogin fires once about three
     * seconds after initViews starts the timer, unless the change-account button or back cancels
     * it first.
     */
    final CountDownTimer autoLoginTimer = new CountDownTimer(3000L, 1000L) {
        public void onFinish() {
            AutoLoginDialog.this.changeAccountButton.setVisibility(View.GONE);
            // The dialog is dismissed before the request starts, so any later LoginDialog from the
            // callbacks appears without this dialog still on screen.
            AutoLoginDialog.this.dismiss();
            AutoLoginDialog.this.autoLogin();
        }

        public void onTick(long millisUntilFinished) {
        }
    };
    private TextView accountText;
    private Button changeAccountButton;
    private com.talroto.sdk.http.api.AccountApi httpClient;
    private LinearLayout layout;
    private Context context;
    /**
     * Created in the constructor so that the button handler and both login callbacks show the same
     * instance. Its own views are built only in its onCreate, on its first show().
     */
    private LoginDialog loginDialog;

    private SDKResultListener listener;
    private WindowManager windowManager;

    public AutoLoginDialog(Context context, SDKResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.httpClient = new com.talroto.sdk.http.api.AccountApi(this.context);
        this.loginDialog = new LoginDialog(this.context, this.listener);
        this.initViews();
    }

    /**
     * Looks up the WindowManager lazily and caches it. Later calls return the first one found,
     * whatever context they pass.
     */
    protected WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Layout, ids and styles are resolved by name at runtime through LayoutUtil. The theme is set
     * before setContentView so the layout inflates with it. Because the timer starts here, the
     * three-second countdown runs from construction, not from show().
     */
    private void initViews() {
        this.getContext().setTheme(LayoutUtil.getIdByName("sim_Mdialog", "style", this.context));
        this.setContentView(LayoutUtil.getIdByName("sim_auto_login_view", "layout", this.context));
        this.getWindow().setWindowAnimations(LayoutUtil.getIdByName("sim_sim_top_animstyle", "style", context));
        this.accountText = findViewById(LayoutUtil.getIdByName("text_account", "id", this.context));
        this.changeAccountButton = findViewById(LayoutUtil.getIdByName("btn_changeAccount", "id", this.context));
        this.layout = findViewById(LayoutUtil.getIdByName("sim_auto_layout", "id", this.context));
        // An alpha of 150 out of 255 leaves the background about 59% opaque.
        this.layout.getBackground().setAlpha(150);
        AppUtils.setButtonColor(context, changeAccountButton);
        this.accountText.setText(LoginDataConfig.getAccountUname(this.context));
        this.autoLoginTimer.start();
        int width = getWindowManager(context).getDefaultDisplay().getWidth();
        // The panel takes a fraction of the display width: 0.85 in portrait, so 1080 px gives 918
        // px, and 0.5 in landscape, so 1920 px gives 960 px.
        if (ScreenUtil.isPortrait(context)) {
            layout.getLayoutParams().width = (int) (width * 0.85);
        } else {
            layout.getLayoutParams().width = (int) (width * 0.5);
        }

        this.changeAccountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AutoLoginDialog.this.autoLoginTimer != null) {
                    // Cancelling first stops the countdown from later firing autoLogin while the
                    // user is on the manual login screen.
                    AutoLoginDialog.this.autoLoginTimer.cancel();
                }

                AutoLoginDialog.this.loginDialog.show();
                AutoLoginDialog.this.dismiss();
            }
        });
    }

    /**
     * Reads the stored credentials and passes the password through ZipString.zipString2Json before
     * sending it.
     */
    private void autoLogin() {
        String loginName = LoginDataConfig.getAccountUname(this.context);
        String pwd = LoginDataConfig.getAccountPwd(this.context);
        pwd = ZipString.zipString2Json(pwd);
        this.httpClient.login(loginName, pwd, new FTHttpClient.OpenCallBack() {
            public void onFail(int code, String msg) {
                // On a failed request, falls back to the manual LoginDialog unless it is already
                // visible.
                if (!AutoLoginDialog.this.loginDialog.isShowing() && null != AutoLoginDialog.this.context
                        && null != AutoLoginDialog.this.loginDialog) {

                    AutoLoginDialog.this.loginDialog.show();
                }

            }

            public void onSuccess(ApiResponse response) {
                if (response != null && null != AutoLoginDialog.this.context && null != AutoLoginDialog.this.listener) {

                    // Only code 200 counts as success. Then the bind-phone prompt is considered
                    // only while GameConfig.phoneBound is false and the LoginDialog is hidden.
                    // payEnabled "0" shows nothing. "1" shows the prompt only if
                    // BindPrefs.isGameBindChecked is false. "2" always shows it and makes the
                    // dialog non-cancelable.
                    if (response.getCode() == 200) {
                        LoginResultHandler.handle(AutoLoginDialog.this.context, response, null, AutoLoginDialog.this.listener);
                        if (!GameConfig.phoneBound && null != AutoLoginDialog.this.loginDialog && !AutoLoginDialog.this.loginDialog.isShowing() && null != AutoLoginDialog.this.context) {
                            if (GameConfig.payEnabled.equals("0")) {
                                return;
                            }



                            if (GameConfig.payEnabled.equals("1")) {
                                if (!BindPrefs.isGameBindChecked(AutoLoginDialog.this.context)) {
                                    // show() comes before showBindPhone() because LoginDialog
                                    // builds its views in onCreate; the bind view does not exist
                                    // until the dialog has been shown.
                                    AutoLoginDialog.this.loginDialog.show();
                                    AutoLoginDialog.this.loginDialog.showBindPhone();
                                }

                            } else if (GameConfig.payEnabled.equals("2")) {
                                AutoLoginDialog.this.loginDialog.setCancelable(false);
                                AutoLoginDialog.this.loginDialog.show();
                                AutoLoginDialog.this.loginDialog.showBindPhone();
                            }

                        }

                    } else {
                        // A response with any code other than 200 sends the user to manual login.
                        AutoLoginDialog.this.loginDialog.show();
                    }

                } else {
                    AutoLoginDialog.this.loginDialog.show();
                }

            }
        }, true);
    }

    /**
     * Cancelling the timer keeps a login from starting after the user has backed out. The listener
     * then receives code 205 with a cancel message.
     */
    public void onBackPressed() {
        if (this.autoLoginTimer != null) {
            this.autoLoginTimer.cancel();
        }

        this.listener.onFail(205, "取消登陆");
        super.onBackPressed();
    }
}
