/*
 * Real-name verification dialog that reuses the login dialog layout. Setup waits for onCreate:
 * initViews applies the theme, looks up views by resource name, retitles the dialog, hides chrome
 * and then creates the presenter. showRealNameView therefore works only after the dialog has been
 * created. The presenter supplies the view that setContent puts in the frame, and the listener is
 * held for other classes to read through getListener.
 */
package app.sdk.ui.realname;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.dialog.presenter.LoginHelper;
import app.login.dialog.presenter.RealNamePresenter;
import app.sdk.config.GameConfig;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 实名认证弹窗
 * 
 */
public class RealNameDialog extends Dialog {
    private FrameLayout contentLayout;
    private TextView versionText;
    private TextView titleText;
    private ImageView logoImage;
    private ImageView closeButton; // 关闭按钮
    private TextView divider; // 分割线
    private RealNamePresenter presenter;
    private Context context;
    private SDKResultListener listener;

    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initPresenter() {
        // The presenter and a LoginHelper both receive this dialog; the LoginHelper reference is
        // not kept here.
        presenter = new RealNamePresenter(context, this);
        new LoginHelper(context, this);
    }

    private void initViews() {
        // Theme, layout and view ids are resolved by name at runtime through LayoutUtil.
        getContext().setTheme(LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));
        setContentView(LayoutUtil.getIdByName("sim_login_dialog", "layout", context));
        this.contentLayout = findViewById(LayoutUtil.getIdByName("content", "id", context));
        this.versionText = findViewById(LayoutUtil.getIdByName("sdkVersion", "id", context));
        this.titleText = findViewById(LayoutUtil.getIdByName("sim_login_title", "id", context));
        this.logoImage = findViewById(LayoutUtil.getIdByName("sim_login_home_logo", "id", context));
        this.closeButton = findViewById(LayoutUtil.getIdByName("sim_login_close", "id", context));
        this.divider = findViewById(LayoutUtil.getIdByName("sim_line", "id", context));

        this.titleText.setText("实名认证");
        this.closeButton.setVisibility(View.GONE);

        // In required mode the logo and divider are hidden too, leaving only the title and
        // content.
        if ("1".equals(GameConfig.realNameRequired)) {
            this.logoImage.setVisibility(View.GONE);
            this.versionText.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }

        // The version text is hidden in every mode.
        this.versionText.setVisibility(View.GONE);

        initPresenter();
    }

    public void setListener(SDKResultListener listener) {
        this.listener = listener;
    }

    public SDKResultListener getListener() {
        return listener;
    }

    public void setContent(View view) {
        // Before onCreate the frame is null and the call does nothing; afterwards any previous
        // content is replaced.
        if (this.contentLayout != null && this.context != null) {
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(view);
        }
    }

    public void showRealNameView() {
        // Calling this before the dialog is created fails, because presenter is still null.
        setContent(this.presenter.createView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
