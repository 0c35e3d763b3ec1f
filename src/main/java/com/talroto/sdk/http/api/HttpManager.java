/*
 * Turns SDK actions into form posts to fixed server paths through the shared FTHttpClient. Each
 * call builds its own parameter map, so the client can add appId to it. Calls made for a signed-in
 * player add the login token stored by LoginDataConfig, while init and activation send device
 * fields. Results go straight to the given callback.
 */
package com.talroto.sdk.http.api;

import android.content.Context;
import android.os.Build;

import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;
import java.util.Map;

import static com.talroto.sdk.http.api.client.FTHttpClient.params;

public class HttpManager {
    private Context context;

    public HttpManager(Context context) {
        this.context = context;
    }

    public void policyConfig(String appKey, FTHttpClient.OpenCallBack callBack) {
        FTHttpClient.getInstance().post("/sdk/policy", params("appKey", appKey), callBack);
    }

    public void gameConfig(FTHttpClient.OpenCallBack callBack) {
        FTHttpClient.getInstance().post("/sdk/gameConfig", params(), callBack);
    }

    public void sdkInit(String appKey, FTHttpClient.OpenCallBack callBack) {
        // deviceParams returns a fresh map, so adding appKey changes no shared state.
        Map<String, String> params = deviceParams();
        params.put("appKey", appKey);
        FTHttpClient.getInstance().post("/sdk/init", params, callBack);
    }

    public void deviceInitRequest(FTHttpClient.OpenCallBack callBack) {
        FTHttpClient.getInstance().post("/sdk/activate", deviceParams(), callBack);
    }

    public void pay(MPayInfo info, FTHttpClient.OpenCallBack callBack) {
        FTHttpClient.getInstance().post("/pay/order", params("token", LoginDataConfig.getLoginToken(context),
                "orderId", info.orderId, "productName", info.productName, "amount", info.amount,
                "roleId", info.roleId, "serverId", info.serverId), callBack);
    }

    public void roleReport(Map<String, String> roleInfo, FTHttpClient.OpenCallBack callBack) {
        // Copies the caller's map so that the token added here, and the appId added later by post,
        // leave the caller's map unchanged.
        Map<String, String> params = new HashMap<>(roleInfo);
        params.put("token", LoginDataConfig.getLoginToken(context));
        FTHttpClient.getInstance().post("/role/report", params, callBack);
    }

    /**
     * The OAID is the value stored in SDKDataConfig, not one queried from the device.
     */
    private Map<String, String> deviceParams() {
        return params("model", Build.MODEL, "brand", Build.BRAND, "osVersion", Build.VERSION.RELEASE,
                "oaid", SDKDataConfig.getOAID(context));
    }
}
