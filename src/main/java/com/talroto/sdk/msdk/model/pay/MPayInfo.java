/*
 * Plain order fields filled by the game; HttpManager.pay sends all five with the login token, and
 * amount goes as a string exactly as given.
 */
package com.talroto.sdk.msdk.model.pay;

public class MPayInfo {
    public String orderId;
    public String productName;
    public String amount;
    public String roleId;
    public String serverId;

    @Override
    public String toString() {
        return "MPayInfo{orderId=" + orderId + ", productName=" + productName + ", amount=" + amount
                + ", roleId=" + roleId + ", serverId=" + serverId + "}";
    }
}
