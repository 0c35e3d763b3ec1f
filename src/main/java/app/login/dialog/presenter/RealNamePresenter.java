/*
 * Builds the real-name form and sends the name and ID number to the account API. createView
 * inflates the layout and wires the submit button, and submit runs when that button is clicked.
 * The presenter only closes the dialog it was given when the server answers with code 200. On that
 * answer it also reports success to the dialog's listener.
 */
package app.login.dialog.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.sdk.ui.realname.RealNameDialog;

import com.talroto.sdk.http.api.AccountApi;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

public class RealNamePresenter {
    private Context context;
    private RealNameDialog dialog;

    public RealNamePresenter(Context context, RealNameDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public View createView() {
        // The layout is looked up by name at runtime and inflated with no parent.
        View view = LayoutUtil.inflate(context, "sim_realname_view", null);
        final EditText nameEdt = LayoutUtil.find(view, "sim_real_name");
        final EditText idEdt = LayoutUtil.find(view, "sim_id_number");
        LayoutUtil.find(view, "sim_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before submit, so input of only spaces counts as empty.
                submit(nameEdt.getText().toString().trim(), idEdt.getText().toString().trim());
            }
        });
        return view;
    }

    private void submit(String name, String idNumber) {
        // Missing input stops here with a toast, and no request is sent.
        if (name.isEmpty() || idNumber.isEmpty()) {
            ToastUtils.showToast(context, "请输入真实姓名和身份证号");
            return;
        }
        new AccountApi(context).realName(name, idNumber, new FTHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // The server message is shown for every answer, including non-200 ones, which
                // leave the dialog open for another try.
                ToastUtils.showToast(context, response.getMessage());
                if (response.getCode() == 200) {
                    // The dialog closes first, and then the listener gets an empty Bundle.
                    dialog.dismiss();
                    dialog.getListener().onSuccess(new Bundle());
                }
            }
        });
    }
}
