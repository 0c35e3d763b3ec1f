/*
 * Handles the phone registration page: it sends an SMS code and then registers with the phone,
 * code and password. sendCode disables the given button and runs a 60-second countdown on it, but
 * only after the server accepts the send. register checks the fields in order. The answer goes to
 * the shared LoginCallBack, so a successful registration logs in the same way a normal login does.
 */
package app.login.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import app.login.dialog.LoginDialog;

import com.talroto.sdk.http.api.AccountApi;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.module.views.AgreementView;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class PhoneRegisterPresenter {
    private Context context;
    private LoginDialog loginDialog;
    private AccountApi httpClient;

    public PhoneRegisterPresenter(Context context, LoginDialog loginDialog, AccountApi httpClient) {
        this.context = context;
        this.loginDialog = loginDialog;
        this.httpClient = httpClient;
    }

    public void sendCode(EditText phoneEdt, final TextView codeButton) {
        // The phone text is not trimmed before AppUtils.isMobileNO checks it.
        String phone = phoneEdt.getText().toString();
        if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
        // Type "1" is the phone-registration code kind listed on AccountApi.sendCode.
        httpClient.sendCode(phone, "1", new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() != 200) {
                    ToastUtils.showToast(context, response.getMessage());
                    return;
                }
                ToastUtils.showToast(context, "验证码已发送，请耐心等待！");
                // The button is disabled only after an accepted send, so a failed send lets the
                // user retry at once.
                codeButton.setEnabled(false);
                new CountDownTimer(60000L, 1000L) {
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates: 59400 ms remaining shows "59s".
                        codeButton.setText(millisUntilFinished / 1000L + "s");
                    }

                    // When the countdown finishes, the label is restored and the button becomes
                    // usable again.
                    public void onFinish() {
                        codeButton.setText("获取验证码");
                        codeButton.setEnabled(true);
                    }
                }.start();
            }
        });
    }

    public void register(EditText phoneEdt, EditText codeEdt, EditText passwordEdt, AgreementView agreement) {
        String phone = phoneEdt.getText().toString();
        String code = codeEdt.getText().toString();
        String password = passwordEdt.getText().toString();
        // Only the first failing check shows a toast: agreement, then phone format, then an empty
        // code or password.
        if (!agreement.isChecked()) {
            ToastUtils.showToast(context, "请先阅读并同意用户协议");
        } else if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
        } else if (code.isEmpty() || password.isEmpty()) {
            ToastUtils.showToast(context, "请输入短信验证码和密码");
        } else {
            // No account name exists yet, so null is passed; only the password goes into the
            // AccountInfo.
            httpClient.phoneRegister(phone, code, password, new LoginPresenter.LoginCallBack(context, loginDialog, null, password));
        }
    }

    public void toLogin() {
        loginDialog.showLogin();
    }
}
