/*
 * Shows the agreement checkbox with a link that opens url through ACTION_VIEW; callers set url
 * before the link is tapped and read isChecked. attachTo moves the single view between containers,
 * because a view can have only one parent.
 */
package com.talroto.sdk.msdk.module.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 用户协议勾选框; 一个实例由两个注册页共用, 显示时由当前页收进自己的布局
 */
public class AgreementView extends LinearLayout {
    private CheckBox checkBox;
    private String url;

    public AgreementView(Context context, boolean checked) {
        super(context);
        LayoutUtil.inflate(context, "sim_agreement_view", this);
        checkBox = LayoutUtil.find(this, "sim_agree_check");
        checkBox.setChecked(checked);
        LayoutUtil.find(this, "sim_agreement_link").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void attachTo(ViewGroup container) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this);
    }
}
