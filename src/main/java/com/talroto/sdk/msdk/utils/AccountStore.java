/*
 * Keeps login history as a JSON array string under the key list in the sim_accounts preferences
 * file. getAccounts parses it into AccountInfo objects, and saveAccount rewrites the whole array
 * with the given account moved to the end.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;

import com.talroto.sdk.msdk.model.login.AccountInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的帐号, 最后登录的在最后; 密码为 ZipString 编码
 */
public class AccountStore {
    private static final String FILE = "sim_accounts";
    private Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    public List<AccountInfo> getAccounts(Context context) {
        List<AccountInfo> list = new ArrayList<>();
        try {
            String json = PrefsUtil.getStringData(FILE, context, "list");
            // An empty stored string is treated as an empty list.
            JSONArray array = new JSONArray(json.isEmpty() ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AccountInfo info = new AccountInfo();
                info.setAccount(item.getString("account"));
                info.setPassword(item.getString("password"));
                list.add(info);
            }
        } catch (JSONException e) {
            LogUtil.e("accounts: " + e);
        }
        return list;
    }

    public void saveAccount(String account, String zippedPwd) {
        List<AccountInfo> list = getAccounts(context);
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo info : list) {
                // Dropping any existing entry with the same name before appending keeps names
                // unique; for example, saving b into [a, b, c] gives [a, c, b].
                if (!info.getAccount().equals(account)) {
                    array.put(new JSONObject().put("account", info.getAccount()).put("password", info.getPassword()));
                }
            }
            array.put(new JSONObject().put("account", account).put("password", zippedPwd));
        } catch (JSONException e) {
            LogUtil.e("accounts: " + e);
        }
        PrefsUtil.putStringData(FILE, context, "list", array.toString());
    }
}
