/*
 * Builds the account registration page for the login dialog and forwards its clicks to
 * AccountRegisterPresenter. The page is inflated once and then reused. The agreement view is
 * attached again on every getView call. The presenter is read when a click happens, so
 * setPresenter must have run before the user taps anything.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.login.presenter.AccountRegisterPresenter;

import com.talroto.sdk.msdk.module.views.AgreementView;
import com.talroto.sdk.msdk.utils.LayoutUtil;

public class AccountRegisterView {
    private Context context;
    private AgreementView agreementView;
    private AccountRegisterPresenter presenter;
    private View view;

    public AccountRegisterView(Context context, AgreementView agreementView) {
        this.context = context;
        this.agreementView = agreementView;
    }

    public void setPresenter(AccountRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        // The page is inflated and its listeners wired only on the first call; later calls return
        // the same view.
        if (view == null) {
            view = LayoutUtil.inflate(context, "sim_account_register_view", null);
            final EditText accountEdt = LayoutUtil.find(view, "sim_account");
            final EditText passwordEdt = LayoutUtil.find(view, "sim_password");
            LayoutUtil.find(view, "sim_register_btn").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter field is read at click time, so a null presenter fails only
                    // when the button is tapped.
                    presenter.register(accountEdt, passwordEdt, agreementView);
                }
            });
            LayoutUtil.find(view, "sim_to_login").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.toLogin();
                }
            });
        }
        // This sits outside the cache check, so the agreement view is attached to this page's
        // container each time the page is requested.
        agreementView.attachTo(LayoutUtil.<ViewGroup>find(view, "sim_agreement"));
        return view;
    }
}
