/*
 * Validates the phone and SMS code typed on the bind-phone screen, asks the server to send a code
 * and then binds the phone through AccountApi, reporting each outcome in a toast. A successful
 * code send starts a 60-second countdown that keeps the code button disabled. Only one timer is
 * alive per presenter. A successful bind closes the LoginDialog and sets GameConfig.phoneBound.
 */
package app.login.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import app.login.dialog.LoginDialog;
import app.sdk.config.GameConfig;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class BindPhonePresenter {
    private CountDownTimer timer;
    private Context context;
    private LoginDialog loginDialog;
    private com.talroto.sdk.http.api.AccountApi httpClient;

    public BindPhonePresenter(Context context, LoginDialog dialog, com.talroto.sdk.http.api.AccountApi httpClient) {
        this.context = context;
        this.loginDialog = dialog;
        this.httpClient = httpClient;
    }

    /**
     * Cancels any running timer first so two timers never write to the same button. seconds is
     * converted to ms, so 60 becomes 60000 ms with 1 s ticks.
     */
    private void startCountdown(long seconds, TextView codeButton) {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            this.timer = new BindCodeTimer(seconds * 1000L, 1000L, codeButton);
            this.timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void close() {
        this.loginDialog.dismiss();
    }

    /**
     * Checks run in order: empty phone, phone format through isMobileNO, then empty code. The
     * first check that fails shows a toast and no request is sent.
     */
    public void bindPhone(EditText phoneEdt, EditText codeEdt) {
        String phone = phoneEdt.getText().toString();
        String code = codeEdt.getText().toString();
        if (!phone.equals("")) {
            if (!AppUtils.isMobileNO(phone)) {
                ToastUtils.showToast(this.context, "请输入正确的手机号码");
            } else {
                if (code.equals("")) {
                    ToastUtils.showToast(this.context, "请输入短信验证码");
                    return;
                }

                this.httpClient.bindPhone(phone, code, new FTHttpClient.OpenCallBack() {
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(BindPhonePresenter.this.context, msg);
                    }

                    public void onSuccess(ApiResponse response) {
                        // The server message is shown whatever the code. Only 200 dismisses the
                        // dialog and marks the phone as bound.
                        ToastUtils.showToast(BindPhonePresenter.this.context, response.getMessage());
                        if (response.getCode() == 200) {
                            BindPhonePresenter.this.loginDialog.dismiss();
                            GameConfig.phoneBound = Boolean.TRUE;
                        }

                    }
                }, true);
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
                // Sends "2" as the code type for this screen; the reset-password presenter sends
                // "3".
                this.httpClient.sendCode(phone, "2", new FTHttpClient.OpenCallBack() {
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(BindPhonePresenter.this.context, msg);
                    }

                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.showToast(BindPhonePresenter.this.context, "验证码已发送，请耐心等待！");
                            // The countdown starts only after the server confirms the send, so a
                            // failed send leaves the button enabled for a retry.
                            BindPhonePresenter.this.startCountdown(60L, codeButton);
                        } else {
                            ToastUtils.showToast(BindPhonePresenter.this.context, response.getMessage());
                        }

                    }
                });
            }
        } else {
            ToastUtils.showToast(this.context, "请输入您的手机号码");
        }

    }

    /**
     * Disables the button in its constructor, so the button is already disabled when
     * startCountdown calls start(). Each tick shows whole seconds left, so 59500 ms shows "59s".
     * onFinish restores the label and enables the button.
     */
    class BindCodeTimer extends CountDownTimer {
        TextView codeButton = null;

        public BindCodeTimer(long millisInFuture, long countDownInterval, TextView button) {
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
