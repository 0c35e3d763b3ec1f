/*
 * Builds the forgot-password page. Its three controls, send code, show or hide the password and
 * reset, go to ForgotPasswordPresenter. The page is inflated once and cached. The fields are
 * handed to the presenter at click time, and the presenter reads their current text. setPresenter
 * must be called before the first click.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.presenter.ForgotPasswordPresenter;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class ForgotPasswordView {
    private Context context;
    private ForgotPasswordPresenter presenter;
    private View view;

    public ForgotPasswordView(Context context) {
        this.context = context;
    }

    public void setPresenter(ForgotPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        // The page is inflated and its listeners wired only once; later calls return the cached
        // view.
        if (view == null) {
            view = LayoutUtil.inflate(context, "sim_forgot_password_view", null);
            final EditText phoneEdt = LayoutUtil.find(view, "sim_phone");
            final EditText codeEdt = LayoutUtil.find(view, "sim_code");
            final EditText passwordEdt = LayoutUtil.find(view, "sim_password");
            final TextView codeButton = LayoutUtil.find(view, "sim_send_code");
            final ImageView eye = LayoutUtil.find(view, "sim_eye");
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.sendCode(phoneEdt, codeButton);
                }
            });
            eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the eye icon and the password field are handed over, so the presenter
                    // can change the two of them together.
                    presenter.togglePasswordVisibility(eye, passwordEdt);
                }
            });
            LayoutUtil.find(view, "sim_reset_btn").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arguments go in the order phone, password, code.
                    // AccountApi.resetPassword takes phone, code, password, so keep the order
                    // straight when changing either one.
                    presenter.resetPassword(phoneEdt, passwordEdt, codeEdt);
                }
            });
        }
        return view;
    }
}
