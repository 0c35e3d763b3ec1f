/*
 * Builds the bind-phone page and forwards its three buttons to BindPhonePresenter: send code, bind
 * and skip. The view is inflated and wired once. The skip button's visibility is worked out again
 * from GameConfig.payEnabled on every getView call. The presenter must be set before any click.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.presenter.BindPhonePresenter;
import app.sdk.config.GameConfig;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 绑定手机页; payEnabled 为 "2" 时必须绑定, 不显示跳过
 */
public class BindPhoneView {
    private Context context;
    private BindPhonePresenter presenter;
    private View view;

    public BindPhoneView(Context context) {
        this.context = context;
    }

    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        // The page is inflated and its listeners wired only once; later calls reuse it.
        if (view == null) {
            view = LayoutUtil.inflate(context, "sim_bind_phone_view", null);
            final EditText phoneEdt = LayoutUtil.find(view, "sim_phone");
            final EditText codeEdt = LayoutUtil.find(view, "sim_code");
            final TextView codeButton = LayoutUtil.find(view, "sim_send_code");
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button itself goes along with the phone field, so the presenter can act
                    // on the button it was tapped from.
                    presenter.sendCode(phoneEdt, codeButton);
                }
            });
            LayoutUtil.find(view, "sim_bind_btn").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.bindPhone(phoneEdt, codeEdt);
                }
            });
            LayoutUtil.find(view, "sim_skip_btn").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.close();
                }
            });
        }
        // This is rechecked on each call because payEnabled can change after the first inflate.
        // The value "2" hides skip, and any other value, null included, shows it.
        LayoutUtil.find(view, "sim_skip_btn").setVisibility("2".equals(GameConfig.payEnabled) ? View.GONE : View.VISIBLE);
        return view;
    }
}
