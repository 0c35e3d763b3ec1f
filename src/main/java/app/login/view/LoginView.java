/*
 * Builds the account login page. It fills the account field's dropdown with accounts stored on the
 * device and pre-fills the last stored one. When a name is picked, its stored password is filled
 * in through ZipString.zipString2Json. One shared click listener sends the four buttons to
 * LoginPresenter by resource name. The accounts are read once, when the page is first built.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import app.login.presenter.LoginPresenter;

import com.talroto.sdk.msdk.model.login.AccountInfo;
import com.talroto.sdk.msdk.utils.AccountStore;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ZipString;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号登录页: 提供本机保存的帐号, 默认填入最后登录的帐号
 */
public class LoginView {
    private Context context;
    private LoginPresenter presenter;
    private View view;

    public LoginView(Context context) {
        this.context = context;
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        // After the first build, the cached view returns at once, so accounts saved later appear
        // only on a new LoginView.
        if (view != null) {
            return view;
        }
        view = LayoutUtil.inflate(context, "sim_login_view", null);
        final AutoCompleteTextView accountEdt = LayoutUtil.find(view, "sim_account");
        final EditText passwordEdt = LayoutUtil.find(view, "sim_password");
        // The list is final, so the item-click listener below can search it later.
        final List<AccountInfo> accounts = new AccountStore(context).getAccounts(context);
        List<String> names = new ArrayList<>();
        for (AccountInfo info : accounts) {
            names.add(info.getAccount());
        }
        // The dropdown shows the account names in the same order as the stored list.
        accountEdt.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, names));
        accountEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The lookup has no break, so with duplicate names the password of the last match
                // wins.
                String name = (String) parent.getItemAtPosition(position);
                for (AccountInfo info : accounts) {
                    if (info.getAccount().equals(name)) {
                        passwordEdt.setText(ZipString.zipString2Json(info.getPassword()));
                    }
                }
            }
        });
        // With no stored accounts, both fields stay empty; otherwise the last list entry fills
        // them.
        if (!accounts.isEmpty()) {
            AccountInfo last = accounts.get(accounts.size() - 1);
            accountEdt.setText(last.getAccount());
            passwordEdt.setText(ZipString.zipString2Json(last.getPassword()));
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's id is turned back into its resource entry name to pick the
                // action. Any name other than the first three, here only sim_to_forgot, opens
                // forgot password.
                String name = context.getResources().getResourceEntryName(v.getId());
                if (name.equals("sim_login_btn")) {
                    presenter.login(accountEdt, passwordEdt);
                } else if (name.equals("sim_to_register")) {
                    presenter.toAccountRegister();
                } else if (name.equals("sim_to_phone_register")) {
                    presenter.toPhoneRegister();
                } else {
                    presenter.toForgotPassword();
                }
            }
        };
        // All four buttons share the listener above, so a new button needs both an id here and a
        // branch there.
        for (String id : new String[]{"sim_login_btn", "sim_to_register", "sim_to_phone_register", "sim_to_forgot"}) {
            LayoutUtil.find(view, id).setOnClickListener(listener);
        }
        return view;
    }
}
