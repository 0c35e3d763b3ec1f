/*
 * Drives the account login page and the navigation from it to the other pages of the login dialog.
 * login checks the typed credentials, and AccountApi sends them with a loading dialog.
 * LoginCallBack turns the server answer into a stored login state. It then either closes the
 * dialog or moves it to the bind-phone page. The registration presenters reuse the same callback,
 * so every way into an account ends on the same path.
 */
package app.login.presenter;

import android.content.Context;
import android.widget.EditText;

import app.login.dialog.LoginDialog;
import app.sdk.config.GameConfig;
import app.sdk.config.prefs.BindPrefs;

import com.talroto.sdk.http.api.AccountApi;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.login.handler.LoginResultHandler;
import com.talroto.sdk.msdk.model.login.AccountInfo;
import com.talroto.sdk.msdk.utils.ToastUtils;

public class LoginPresenter {
    private Context context;
    private LoginDialog loginDialog;
    private AccountApi httpClient;

    public LoginPresenter(Context context, LoginDialog loginDialog, AccountApi httpClient) {
        this.context = context;
        this.loginDialog = loginDialog;
        this.httpClient = httpClient;
    }

    public void login(EditText accountEdt, EditText passwordEdt) {
        String account = accountEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtils.showToast(context, "请输入账号和密码");
            return;
        }
        // Passing true keeps a loading dialog on screen until the request answers.
        httpClient.login(account, password, new LoginCallBack(context, loginDialog, account, password), true);
    }

    public void toAccountRegister() {
        loginDialog.showAccountRegister();
    }

    public void toPhoneRegister() {
        loginDialog.showPhoneRegister();
    }

    public void toForgotPassword() {
        loginDialog.showForgotPassword();
    }

    /**
     * 登录和注册的应答: 成功后保存登录态, 按 payEnabled 要求绑定手机, 否则关闭登录框
     */
    static class LoginCallBack implements FTHttpClient.OpenCallBack {
        private final Context context;
        private final LoginDialog loginDialog;
        /**
         * Holds the typed credentials that LoginResultHandler receives; the phone-registration
         * path passes a null account.
         */
        private final AccountInfo account = new AccountInfo();

        LoginCallBack(Context context, LoginDialog loginDialog, String account, String password) {
            this.context = context;
            this.loginDialog = loginDialog;
            this.account.setAccount(account);
            this.account.setPassword(password);
        }

        @Override
        public void onFail(int code, String msg) {
            ToastUtils.showToast(context, msg);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            // A delivered answer with a code other than 200 is treated as failure: the server
            // message shows and the dialog stays open.
            if (response.getCode() != 200) {
                ToastUtils.showToast(context, response.getMessage());
                return;
            }
            // The login is handled and the dialog's listener is told before the bind-phone choice
            // is made.
            LoginResultHandler.handle(context, response, account, loginDialog.getListener());
            // Phone not bound and payEnabled "1": the bind page shows once, until BindPrefs
            // records the check. Phone not bound and "2": the dialog becomes non-cancellable and
            // the bind page shows. Any other value, or a bound phone, falls through to dismiss.
            if (!GameConfig.phoneBound) {
                if (GameConfig.payEnabled.equals("1") && !BindPrefs.isGameBindChecked(context)) {
                    loginDialog.showBindPhone();
                    return;
                } else if (GameConfig.payEnabled.equals("2")) {
                    loginDialog.setCancelable(false);
                    loginDialog.showBindPhone();
                    return;
                }
            }
            // Reached, for example, when payEnabled is "0", or when it is "1" and the bind check
            // has already been recorded.
            loginDialog.dismiss();
        }
    }
}
