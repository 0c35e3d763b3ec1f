/*
 * Mutable holder for an account name and password; LoginResultHandler treats a null field as
 * absent, and AccountStore fills both fields from stored JSON.
 */
package com.talroto.sdk.msdk.model.login;

public class AccountInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
