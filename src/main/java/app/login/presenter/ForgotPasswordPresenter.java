/*
 * Drives the reset-password screen. It validates the phone, new password and SMS code, requests a
 * code with a 60-second resend countdown, and sends the reset through AccountApi. The response
 * goes to LoginResultHandler together with an AccountInfo holding the new password, and the
 * LoginDialog closes on code 200. It also toggles whether the password field is masked, tracking
 * the state in passwordHidden.
 */
package app.login.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.dialog.LoginDialog;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.login.handler.LoginResultHandler;
import com.talroto.sdk.msdk.model.login.AccountInfo;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class ForgotPasswordPresenter {
    /**
     * Starts true, meaning the password field is assumed to begin masked. Each toggle flips it.
     */
    private boolean passwordHidden = true;
    private Context context;
    private LoginDialog loginDialog;
    private com.talroto.sdk.http.api.AccountApi httpClient;
    private CountDownTimer timer;

    public ForgotPasswordPresenter(Context context, LoginDialog loginDialog, com.talroto.sdk.http.api.AccountApi httpClient) {
        this.context = context;
        this.loginDialog = loginDialog;
        this.httpClient = httpClient;
    }

    /**
     * Replaces any running timer so only one countdown updates the button. For example, delaySec
     * 60 gives 60000 ms with 1000 ms ticks.
     */
    private void startCountdown(long delaySec, TextView codeButton) {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            this.timer = new ResetCodeTimer(delaySec * 1000L, 1000L, codeButton);
            this.timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Validation order is empty phone, phone format, empty password, empty code. The password is
     * checked only for emptiness. Each failure shows a toast and returns with no request.
     */
    public void resetPassword(EditText phoneEdt, EditText passwordEdt, EditText codeEdt) {
        final String phone = phoneEdt.getText().toString();
        // Declared final so the callback below can put it into the AccountInfo.
        final String password = passwordEdt.getText().toString();
        String code = codeEdt.getText().toString();
        if (!phone.equals("")) {
            if (!AppUtils.isMobileNO(phone)) {
                ToastUtils.showToast(this.context, "请输入正确的手机号码");
            } else {
                if (password.equals("")) {
                    ToastUtils.showToast(this.context, "请输入密码");
                    return;
                }

                if (code.equals("")) {
                    ToastUtils.showToast(this.context, "请输入短信验证码");
                    return;
                }

                this.httpClient.resetPassword(phone, code, password, new FTHttpClient.OpenCallBack() {
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(ForgotPasswordPresenter.this.context, msg);
                    }

                    public void onSuccess(ApiResponse response) {
                        ToastUtils.showToast(ForgotPasswordPresenter.this.context, response.getMessage());
                        // The AccountInfo carries only the new password. It is passed to
                        // LoginResultHandler whatever the response code, but the dialog is
                        // dismissed only on 200.
                        AccountInfo account = new AccountInfo();
                        account.setPassword(password);
                        LoginResultHandler.handle(ForgotPasswordPresenter.this.context, response, account, ForgotPasswordPresenter.this.loginDialog.getListener());
                        if (response.getCode() == 200) {
                            ForgotPasswordPresenter.this.loginDialog.dismiss();
                        }

                    }
                });
            }
        } else {
            ToastUtils.showToast(this.context, "请输入您的手机号码");
        }

    }

    public void sendCode(EditText phoneEdt, TextView codeButton) {
        String phone = phoneEdt.getText().toString();
        if (!phone.equals("")) {
            if (!AppUtils.isMobileNO(phone)) {
                ToastUtils.showToast(this.context, "请输入正确的手机号码");
            } else {
                // Sends "3" as the code type; the bind-phone presenter sends "2".
                this.httpClient.sendCode(phone, "3", new FTHttpClient.OpenCallBack() {
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(ForgotPasswordPresenter.this.context, msg);
                    }

                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 200) {
                            // The countdown starts only after a code-200 send. Any other code
                            // shows the server message and leaves the button enabled.
                            ForgotPasswordPresenter.this.startCountdown(60L, codeButton);
                            ToastUtils.showToast(ForgotPasswordPresenter.this.context, "验证码已发送，请耐心等待！");
                        } else {
                            ToastUtils.showToast(ForgotPasswordPresenter.this.context, response.getMessage());
                        }

                    }
                });
            }
        } else {
            ToastUtils.showToast(this.context, "请输入您的手机号码");
        }

    }

    /**
     * Uses the current state and then flips it. With passwordHidden true, the first call reveals
     * the text and shows the open-eye icon; the next call masks it again and shows the closed-eye
     * icon.
     */
    public void togglePasswordVisibility(ImageView imageView, EditText editText) {
        if (this.passwordHidden) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(LayoutUtil.getIdByName("sim_open_eye_icon", "drawable", this.context));
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(LayoutUtil.getIdByName("sim_close_eye_icon", "drawable", this.context));
        }

        this.passwordHidden = !this.passwordHidden;
    }

    /**
     * Works like the bind-phone timer: it disables the button when constructed, shows whole
     * seconds left on each tick (42800 ms shows "42s"), and on finish restores the label and
     * enables the button.
     */
    class ResetCodeTimer extends CountDownTimer {
        TextView codeButton = null;

        public ResetCodeTimer(long millisInFuture, long countDownInterval, TextView button) {
            super(millisInFuture, countDownInterval);
            this.codeButton = button;
            button.setEnabled(false);
        }

        public void onFinish() {
            this.codeButton.setText("获取验证码");
            this.codeButton.setEnabled(true);
        }

        public void onTick(long millisUntilFinished) {
            try {
                this.codeButton.setText(millisUntilFinished / 1000L + "s");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
