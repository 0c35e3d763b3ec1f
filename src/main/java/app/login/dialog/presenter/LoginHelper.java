/*
 * Locks a real-name dialog so that neither the back key nor a touch outside it can dismiss it.
 */
package app.login.dialog.presenter;

import android.content.Context;

import app.sdk.ui.realname.RealNameDialog;

/**
 * 实名认证弹窗只能通过其内容离开: 返回键和点击外部不能关闭
 */
public class LoginHelper {
    public LoginHelper(Context context, RealNameDialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
