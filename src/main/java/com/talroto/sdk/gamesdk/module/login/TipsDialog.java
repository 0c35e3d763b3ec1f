/*
 * A one-button message dialog in the common dialog style. Confirm closes it and then calls
 * onSuccess with an empty Bundle. Nothing in this class ever calls onFail.
 */
package com.talroto.sdk.gamesdk.module.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LayoutUtil;

public class TipsDialog extends Dialog {
    public TipsDialog(Context context, final SDKResultListener listener, String message) {
        super(context, LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));
        View view = LayoutUtil.inflate(context, "sim_tips_dialog", null);
        ((TextView) LayoutUtil.find(view, "sim_tips_text")).setText(message);
        LayoutUtil.find(view, "sim_tips_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSuccess(new Bundle());
            }
        });
        setContentView(view);
    }
}
