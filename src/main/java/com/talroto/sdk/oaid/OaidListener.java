/*
 * A callback that receives the oaid, vaid and aaid ids together in one call.
 */
package com.talroto.sdk.oaid;

public interface OaidListener {
    void onIdsAvailable(String oaid, String vaid, String aaid);
}
