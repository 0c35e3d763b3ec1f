package com.talroto.sdk.oaid;

public interface OaidListener {
    void OnIdsAvalid(String oaid, String vaid, String aaid);
}
