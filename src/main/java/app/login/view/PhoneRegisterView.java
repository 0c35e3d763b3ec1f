/*
 * Builds the phone registration page for the login dialog: send code, register and back to login,
 * all sent to PhoneRegisterPresenter. The view is inflated and wired once and then cached. The
 * agreement view is attached on every getView call, because it has to sit in this page's container
 * whenever the page is shown. The presenter is read at click time.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.login.presenter.PhoneRegisterPresenter;

import com.talroto.sdk.msdk.module.views.AgreementView;
import com.talroto.sdk.msdk.utils.LayoutUtil;

public class PhoneRegisterView {
    private Context context;
    private AgreementView agreementView;
    private PhoneRegisterPresenter presenter;
    private View view;

    public PhoneRegisterView(Context context, AgreementView agreementView) {
        this.context = context;
        this.agreementView = agreementView;
    }

    public void setPresenter(PhoneRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        // Inflation and listener wiring happen only on the first call.
        if (view == null) {
            view = LayoutUtil.inflate(context, "sim_phone_register_view", null);
            final EditText phoneEdt = LayoutUtil.find(view, "sim_phone");
            final EditText codeEdt = LayoutUtil.find(view, "sim_code");
            final EditText passwordEdt = LayoutUtil.find(view, "sim_password");
            final TextView codeButton = LayoutUtil.find(view, "sim_send_code");
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code button is passed along so the presenter can disable it and run its
                    // countdown label on it.
                    presenter.sendCode(phoneEdt, codeButton);
                }
            });
            LayoutUtil.find(view, "sim_register_btn").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The register click passes the field views, not their text, so the presenter
                    // reads what is typed at the moment of the tap.
                    presenter.register(phoneEdt, codeEdt, passwordEdt, agreementView);
                }
            });
            LayoutUtil.find(view, "sim_to_login").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.toLogin();
                }
            });
        }
        // This runs on every call, outside the cache check, so the agreement view is attached to
        // this page each time it is requested.
        agreementView.attachTo(LayoutUtil.<ViewGroup>find(view, "sim_agreement"));
        return view;
    }
}
