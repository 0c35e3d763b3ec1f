/*
 * Shows the privacy notice with a tappable policy link and two buttons. Agree reports onSuccess
 * and refuse reports onFail with code 0, each after dismissing the dialog.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talroto.sdk.http.api.ApiUrls;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LayoutUtil;

public class SDKPrivacyPolicyDialog extends Dialog {
    public SDKPrivacyPolicyDialog(Context context, final SDKResultListener listener) {
        super(context, LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));
        // Not cancelable, so back presses and outside taps cannot close it without one of the two
        // listener calls.
        setCancelable(false);
        View view = LayoutUtil.inflate(context, "sim_policy_dialog", null);
        TextView text = LayoutUtil.find(view, "sim_policy_text");
        // POLICY_URL is read when the dialog is built, so setBaseUrl must have run before
        // construction.
        text.setText(Html.fromHtml("欢迎来到本游戏！请您在使用前仔细阅读<a href=\"" + ApiUrls.POLICY_URL
                + "\">《隐私政策》</a>，我们将严格按照政策保护您的个人信息。"));
        // LinkMovementMethod makes the anchor in the HTML respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        LayoutUtil.find(view, "sim_agree_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSuccess(new Bundle());
            }
        });
        LayoutUtil.find(view, "sim_refuse_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onFail(0, "拒绝隐私政策");
            }
        });
        setContentView(view);
    }
}
