/*
 * Hosts the login, account-register, phone-register, forgot-password and bind-phone screens in one
 * dialog. It swaps the screen shown in a single content frame and sets the matching title. All
 * views and presenters are built in onCreate on the first show(), and each presenter gets this
 * dialog and the shared AccountApi so it can switch screens, dismiss the dialog or reach the
 * listener. The first screen depends on the cached account list and the stored account name. Back
 * reports a 205 cancel to the listener unless the bind-phone screen has been shown.
 */
package app.login.dialog;

import app.login.view.AccountRegisterView;
import app.login.view.BindPhoneView;
import app.login.view.ForgotPasswordView;
import app.login.view.LoginView;
import app.login.view.PhoneRegisterView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.presenter.AccountRegisterPresenter;
import app.login.presenter.BindPhonePresenter;
import app.login.presenter.ForgotPasswordPresenter;
import app.login.presenter.LoginPresenter;
import app.login.presenter.PhoneRegisterPresenter;
import app.sdk.config.GameConfig;

import com.talroto.sdk.http.api.ApiUrls;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.AccountInfo;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.module.views.AgreementView;
import com.talroto.sdk.msdk.utils.AccountStore;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.util.List;

public class LoginDialog extends Dialog {
    /**
     * Set only by showBindPhone and checked in onBackPressed to skip the cancel report. Nothing in
     * this class clears it once it is true.
     */
    private boolean bindPhoneShown = false;
    private List<AccountInfo> accountList;
    private com.talroto.sdk.http.api.AccountApi httpClient;
    private SDKResultListener listener;

    private RelativeLayout bgLayout;
    private ImageView closeButton;
    private FrameLayout contentLayout;
    private ImageView homeLogoView;
    private TextView titleText;
    private AgreementView titleBar;
    private TextView versionText;
    private Context context;

    private LoginView loginView;
    private AccountRegisterView accountRegisterView;

    private PhoneRegisterView phoneRegisterView;
    private ForgotPasswordView forgotPasswordView;
    private BindPhoneView bindPhoneView;

    public LoginDialog(Context context, SDKResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.httpClient = new com.talroto.sdk.http.api.AccountApi(this.context);

    }

    /**
     * Must run after titleBar exists, because both register views receive it. If the cached list
     * is non-null, login is shown when the list has entries or a stored name exists, otherwise
     * registration. If the list is null, registration is shown only when the stored name is empty.
     * Example: an empty non-null list with stored name "" leads to showAccountRegister.
     */
    private void showInitialView() {
        this.loginView = new LoginView(context);
        this.loginView.setPresenter(new LoginPresenter(context, this, httpClient));

        this.accountRegisterView = new AccountRegisterView(context, this.titleBar);
        this.accountRegisterView.setPresenter(new AccountRegisterPresenter(context, this, httpClient));

        this.phoneRegisterView = new PhoneRegisterView(context, this.titleBar);
        this.phoneRegisterView.setPresenter(new PhoneRegisterPresenter(context, this, httpClient));

        this.forgotPasswordView = new ForgotPasswordView(context);
        this.forgotPasswordView.setPresenter(new ForgotPasswordPresenter(context, this, httpClient));

        this.bindPhoneView = new BindPhoneView(context);
        this.bindPhoneView.setPresenter(new BindPhonePresenter(context, this, httpClient));
        //判断是否有缓存
        String account = LoginDataConfig.getAccountUname(context);
        this.accountList = new AccountStore(context).getAccounts(context);
        if (this.accountList != null) {
            LogUtil.w("L accountList != NULL");
            //有帐号缓存时显示登录页
            if (this.accountList.size() > 0 || !"".equals(account)) {
                this.showLogin();
            } else {
                this.showAccountRegister();
            }
        } else {
            //是否为第一次进行帐号注册
            LogUtil.w("L accountList == NULL");

            if ("".equals(account)) {
                this.showAccountRegister();
            } else {
                this.showLogin();
            }

        }

    }

    /**
     * Called from onCreate, so every show* method works only after the dialog has been shown once;
     * before that, contentLayout and the screen views are still null.
     */
    private void initViews() {

        getContext().setTheme(LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));

        setContentView(LayoutUtil.getIdByName("sim_login_dialog", "layout", context));

        this.contentLayout = this.findViewById(LayoutUtil.getIdByName("content", "id", this.context));

        this.bgLayout = this.findViewById(LayoutUtil.getIdByName("dialog_bg", "id", this.context));
        this.versionText = this.findViewById(LayoutUtil.getIdByName("sdkVersion", "id", this.context));
        this.titleText = this.findViewById(LayoutUtil.getIdByName("sim_login_title", "id", this.context));
        this.homeLogoView = this.findViewById(LayoutUtil.getIdByName("sim_login_home_logo", "id", this.context));
        this.closeButton = this.findViewById(LayoutUtil.getIdByName("sim_login_close", "id", this.context));
        // The close button starts hidden. Only showForgotPassword makes it visible, and tapping it
        // returns to the login screen.
        this.closeButton.setVisibility(View.GONE);
        this.versionText.setText("v1.0.0");
        bgLayout.getBackground().setAlpha(150);
        // When realNameRequired is "1", the logo and the version label are hidden.
        if ("1".equals(GameConfig.realNameRequired)) {
            homeLogoView.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);

        }
        // Built only once and given the agreement URL. The same instance is passed to both
        // register views.
        if (null == this.titleBar) {
            this.titleBar = new AgreementView(context, false);
            this.titleBar.setUrl(ApiUrls.AGREEMENT_URL);
        }

        // The listener is attached only to closeButton, so the identity check always matches. It
        // simply returns to login.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                if (view == LoginDialog.this.closeButton) {
                    LoginDialog.this.showLogin();
                }
            }

        };
        this.closeButton.setOnClickListener(listener);
        showInitialView();

    }
    public SDKResultListener getListener() {

        return this.listener;
    }

    /**
     * Removes every child first, so exactly one screen is in the frame at a time.
     */
    public void setContent(View view) {
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(view);
    }

    /**
     * Hides the close button, so the bind screen has no close button, and sets the flag that
     * suppresses the back-press cancel report.
     */
    public void showBindPhone() {
        this.setContent(this.bindPhoneView.getView());
        this.titleText.setText("绑定手机");
        this.closeButton.setVisibility(View.GONE);
        this.bindPhoneShown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showForgotPassword() {
        this.setContent(this.forgotPasswordView.getView());
        this.titleText.setText("找回密码");
        this.closeButton.setVisibility(View.VISIBLE);
    }

    public void showLogin() {
        this.setContent(this.loginView.getView());
        this.titleText.setText("用户登陆");
        this.closeButton.setVisibility(View.GONE);
    }

    public void showAccountRegister() {
        this.setContent(this.accountRegisterView.getView());
        this.titleText.setText("账号注册");
        this.closeButton.setVisibility(View.GONE);
    }

    public void showPhoneRegister() {
        this.setContent(this.phoneRegisterView.getView());
        this.titleText.setText("手机注册");
        this.closeButton.setVisibility(View.GONE);
    }

    /**
     * super.onBackPressed() closes the dialog first. The 205 cancel goes to the listener only if
     * the bind-phone screen was never shown by this instance.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (bindPhoneShown) {
            return;
        } else {
            this.listener.onFail(205, "取消登陆");
            this.bindPhoneShown = false;

        }
    }

    /**
     * View construction is deferred to here, so constructing a LoginDialog does not inflate
     * anything.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    public void show() {
        super.show();
    }

}
