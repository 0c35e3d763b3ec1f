/*
 * Checks the account registration form and sends it to the account API. The answer goes to
 * LoginPresenter.LoginCallBack, so a new account is handled exactly like a login. toLogin switches
 * the shared dialog back to the login page.
 */
package app.login.presenter;

import android.content.Context;
import android.widget.EditText;

import app.login.dialog.LoginDialog;

import com.talroto.sdk.http.api.AccountApi;
import com.talroto.sdk.msdk.module.views.AgreementView;
import com.talroto.sdk.msdk.utils.ToastUtils;

public class AccountRegisterPresenter {
    private Context context;
    private LoginDialog loginDialog;
    private AccountApi httpClient;

    public AccountRegisterPresenter(Context context, LoginDialog loginDialog, AccountApi httpClient) {
        this.context = context;
        this.loginDialog = loginDialog;
        this.httpClient = httpClient;
    }

    public void register(EditText accountEdt, EditText passwordEdt, AgreementView agreement) {
        String account = accountEdt.getText().toString().trim();
        // The account is trimmed but the password is not, so spaces in a password are kept.
        String password = passwordEdt.getText().toString();
        // The agreement is checked first: with an unticked box and empty fields, only the
        // agreement toast shows.
        if (!agreement.isChecked()) {
            ToastUtils.showToast(context, "请先阅读并同意用户协议");
            return;
        }
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtils.showToast(context, "请输入账号和密码");
            return;
        }
        // AccountApi.register always posts without a loading dialog.
        httpClient.register(account, password, new LoginPresenter.LoginCallBack(context, loginDialog, account, password));
    }

    public void toLogin() {
        loginDialog.showLogin();
    }
}
